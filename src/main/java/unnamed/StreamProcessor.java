package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Push parser: becomes the connection's receiver and answers queued reads in order as their bytes
 * arrive. A read may queue the next from inside its callback. Once no read is waiting, bytes left
 * over go back to the sink for the connection's next receiver.
 */
public class StreamProcessor implements DataCallback {
    public interface Callback<T> {
        void onParsed(T data);
    }

    /**
     * A read of length bytes, or, with until set, of the bytes up to the terminator.
     */
    public static final class Read {
        public final int length;
        public final byte terminator;
        public final Callback<byte[]> callback;
        public final DataCallback until;

        public Read(int length, byte terminator, Callback<byte[]> callback, DataCallback until) {
            this.length = length;
            this.terminator = terminator;
            this.callback = callback;
            this.until = until;
        }
    }

    public final Connection connection;
    public final BufferSink pending = new BufferSink();
    public final ArrayDeque<Read> reads = new ArrayDeque<>();

    public StreamProcessor(Connection connection) {
        this.connection = connection;
        connection.setDataCallback(this);
    }

    public void readBytes(int length, Callback<byte[]> callback) {
        reads.add(new Read(length, (byte) 0, callback, null));
    }

    /**
     * Hands the bytes up to and including the terminator to the callback.
     */
    public void readUntil(byte terminator, DataCallback callback) {
        reads.add(new Read(0, terminator, null, callback));
    }

    @Override
    public void onDataAvailable(Connection connection, BufferSink sink) {
        sink.get(pending);
        while (!reads.isEmpty()) {
            Read read = reads.peek();
            if (read.until == null) {
                if (pending.size() < read.length) {
                    break;
                }
                reads.remove();
                byte[] data = new byte[read.length];
                pending.get(data);
                read.callback.onParsed(data);
            } else {
                byte[] all = pending.getBytes();
                int end = 0;
                while (end < all.length && all[end] != read.terminator) {
                    end++;
                }
                if (end == all.length) {
                    pending.add(ByteBuffer.wrap(all));
                    break;
                }
                reads.remove();
                pending.add(ByteBuffer.wrap(all, end + 1, all.length - end - 1));
                read.until.onDataAvailable(connection, new BufferSink(Arrays.copyOf(all, end + 1)));
            }
        }
        if (reads.isEmpty()) {
            pending.get(sink);
        }
    }
}
