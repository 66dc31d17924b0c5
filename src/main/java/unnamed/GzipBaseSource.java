/*
 * Sits between a connection and a receiver, inflating compressed bytes as they arrive.
 * startInflating makes this the connection's data callback, so the connection's data enters
 * through onDataAvailable; the output goes out through FrameDispatcher to whatever callback is set
 * here. One Inflater keeps its state across calls, so a stream split over many reads continues
 * where it stopped. Close, flush, info, name and connection state are passed through to the
 * upstream connection, with defaults before one is set.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates the data of the connection it receives from and emits the result to its own receiver
 * (setDataCallback). Errors go to the listener given to addCallback.
 */
public class GzipBaseSource implements DataCallback, Connection {
    public final Inflater inflater;
    public Connection upstream;
    public DataCallback dataCallback;
    public ErrorListener errorListener;

    public GzipBaseSource(Inflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public void onDataAvailable(Connection connection, BufferSink sink) {
        requestRead(connection, sink);
    }

    /**
     * Bytes after the end of the deflate data (the gzip trailer) are dropped.
     */
    public void requestRead(Connection connection, BufferSink sink) {
        BufferSink out = new BufferSink();
        try {
            // Each buffer must be array-backed, since its array is handed to the inflater
            // directly.
            while (sink.size() > 0 && !inflater.finished()) {
                ByteBuffer b = sink.remove();
                inflater.setInput(b.array(), b.arrayOffset() + b.position(), b.remaining());
                byte[] chunk = new byte[8192];
                int n;
                while ((n = inflater.inflate(chunk)) > 0) {
                    out.add(ByteBuffer.wrap(chunk, 0, n));
                    // A fresh array is needed each round, because the buffer already added still
                    // points at the old one.
                    chunk = new byte[8192];
                }
            }
        } catch (DataFormatException e) {
            // Output inflated before the bad data is still dispatched below.
            reportError(new IOException(e));
        }
        // Whatever the inflater did not take, such as the trailer after the end, is discarded
        // here.
        sink.clear();
        FrameDispatcher.dispatch(this, out);
    }

    public void reportError(IOException e) {
        if (errorListener != null) {
            errorListener.onError(e);
        }
    }

    /**
     * Takes over the connection's data from here on.
     */
    public void startInflating(Connection connection) {
        upstream = connection;
        connection.setDataCallback(this);
    }

    @Override
    public void addCallback(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void close() {
        if (upstream != null) {
            upstream.close();
        }
    }

    @Override
    public void flush() {
        if (upstream != null) {
            upstream.flush();
        }
    }

    @Override
    public ConnectionInfo getInfo() {
        return upstream == null ? null : upstream.getInfo();
    }

    @Override
    public String getName() {
        return upstream == null ? null : upstream.getName();
    }

    @Override
    public DataCallback getDataCallback() {
        return dataCallback;
    }

    @Override
    public boolean isConnected() {
        return upstream != null && upstream.isConnected();
    }

    @Override
    public void setDataCallback(DataCallback callback) {
        this.dataCallback = callback;
    }
}
