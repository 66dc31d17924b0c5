package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A growable byte buffer. */
public final class bt1 extends ByteArrayOutputStream {
    public bt1 o00ooo00o0ooo(int b) {
        write(b);
        return this;
    }

    public bt1 o00o00ooo00oo(String s) {
        writeBytes(s.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public long oooo00() {
        return size();
    }

    public void o0o0oo00() {
        reset();
    }
}
