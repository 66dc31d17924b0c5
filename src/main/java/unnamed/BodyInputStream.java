package unnamed;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;

/** A response body; a buffered body knows its length, a live one gives -1. */
public class BodyInputStream extends FilterInputStream {
    public BodyInputStream(InputStream in) {
        super(in);
    }

    public long length() {
        return in instanceof ByteArrayInputStream ? ((ByteArrayInputStream) in).available() : -1;
    }
}
