package unnamed;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * A buffered stream whose buffer comes from a pool and goes back on release().
 */
public class BufferedMarkStream extends BufferedInputStream {
    public final ByteArrayPool pool;

    public BufferedMarkStream(InputStream in, ByteArrayPool pool) {
        super(in, 1);
        this.pool = pool;
        this.buf = pool.get(64 * 1024);
    }

    /**
     * Limits rewinding to what the buffer holds now, so it stops growing.
     */
    public synchronized void fixMarkLimit() {
        marklimit = buf.length;
    }

    public synchronized void release() {
        if (buf != null) {
            pool.put(buf);
            buf = null;
        }
    }
}
