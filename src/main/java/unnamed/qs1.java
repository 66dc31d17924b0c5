package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** A request body (content type, length, writer) that okhttp can send. */
public abstract class qs1 extends RequestBody {
    public abstract ns1 ooo0o0oooo();

    public long o0o0o() {
        return -1;
    }

    public abstract void oooo0o0ooooo(ct1 sink);

    @Override public MediaType contentType() {
        return ooo0o0oooo().mediaType;
    }

    @Override public long contentLength() {
        return o0o0o();
    }

    @Override public void writeTo(BufferedSink sink) throws IOException {
        bt1 buffer = new bt1();
        oooo0o0ooooo(() -> buffer);
        sink.write(buffer.toByteArray());
    }
}
