package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * A queue of heap byte buffers with a running byte count. Reading takes the bytes out.
 */
public class BufferSink {
    private final ArrayDeque<ByteBuffer> buffers = new ArrayDeque<>();
    private int size;

    public BufferSink() {
    }

    public BufferSink(byte[] bytes) {
        add(ByteBuffer.wrap(bytes));
    }

    public BufferSink add(ByteBuffer b) {
        if (b.hasRemaining()) {
            buffers.add(b);
            size += b.remaining();
        }
        return this;
    }

    public int size() {
        return size;
    }

    public int remaining() {
        return size;
    }

    public ByteBuffer remove() {
        ByteBuffer b = buffers.remove();
        size -= b.remaining();
        return b;
    }

    /**
     * Takes the next out.length bytes into out.
     */
    public void get(byte[] out) {
        int off = 0;
        while (off < out.length) {
            ByteBuffer b = buffers.peek();
            int n = Math.min(b.remaining(), out.length - off);
            b.get(out, off, n);
            off += n;
            size -= n;
            if (!b.hasRemaining()) {
                buffers.remove();
            }
        }
    }

    /**
     * Moves every byte into target.
     */
    public void get(BufferSink target) {
        while (!buffers.isEmpty()) {
            target.add(remove());
        }
    }

    public byte[] getBytes() {
        byte[] out = new byte[size];
        get(out);
        return out;
    }

    public void clear() {
        buffers.clear();
        size = 0;
    }

    /**
     * Hands a used buffer back; no pool is kept, so it is left to the garbage collector.
     */
    public static void reclaim(ByteBuffer b) {
    }
}
