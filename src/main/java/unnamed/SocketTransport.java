/*
 * Carries a WebSocket-style connection over a plain or TLS socket. open writes the HTTP upgrade
 * request, parses the status line and headers byte by byte, and wraps the socket. connect then
 * starts a reader thread that copies each chunk read into a BufferSink for FrameDispatcher. Writes
 * happen synchronously under the object lock, while posted tasks go to a single-thread executor
 * exposed as the output buffer. close runs once, shutting the socket and executor and notifying
 * the closed listener; end of stream or a read or write error first notifies the end listener.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocketFactory;

/**
 * A Transport over a TCP socket. Reading starts on connect(), on a thread of its own; posted
 * tasks run on one I/O thread.
 */
public class SocketTransport implements Transport {
    public final Socket socket;
    public final OutputStream out;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The OutputBuffer is a lambda over the executor, so posted tasks run one at a time in order;
     * getInfo returns this same object.
     */
    public final OutputBuffer outputBuffer = executor::execute;
    public volatile DataCallback dataCallback;
    public ErrorListener endListener;
    public ErrorListener closedListener;
    public EventObserver observer;
    /**
     * Null until connect, which is why isConnecting reports true until then.
     */
    public Thread reader;
    public boolean closed;

    public SocketTransport(Socket socket) throws IOException {
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    /**
     * Opens the socket, sends the upgrade request and reads the answer's status and headers.
     */
    public static HandshakeResponse open(HandshakeRequest request) throws IOException {
        URI uri = URI.create(request.url);
        boolean secure = "wss".equals(uri.getScheme());
        // Default ports apply when the URL has none: 443 for wss and 80 otherwise.
        int port = uri.getPort() != -1 ? uri.getPort() : secure ? 443 : 80;
        Socket socket = secure ? SSLSocketFactory.getDefault().createSocket(uri.getHost(), port)
                : new Socket(uri.getHost(), port);
        // An empty path becomes "/"; the raw query is appended as given.
        String path = uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        StringBuilder sb = new StringBuilder("GET ").append(path)
                .append(uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
                .append(" HTTP/1.1\r\nHost: ").append(uri.getHost()).append(':').append(port).append("\r\n");
        for (String[] line : request.getHeaders().lines) {
            sb.append(line[0]).append(": ").append(line[1]).append("\r\n");
        }
        // Headers are encoded in ISO-8859-1, one byte per character.
        socket.getOutputStream().write(sb.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        InputStream in = socket.getInputStream();
        // The status line is split on spaces and the code is the second token, so "HTTP/1.1 101
        // Switching Protocols" gives 101.
        String[] status = readLine(in).split(" ");
        HandshakeHeaders headers = new HandshakeHeaders();
        // Each line is split at its first colon, so values containing colons stay whole; the loop
        // stops at the blank line that ends the headers.
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            headers.addHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        // The returned transport's reader is not running yet, so nothing more is read from the
        // socket until connect.
        return new HandshakeResponse(Integer.parseInt(status[1]), headers, new SocketTransport(socket));
    }

    /**
     * One byte at a time, so no byte after the headers is taken from the stream.
     */
    public static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        // Stops at LF and drops CR, so both CRLF and bare LF line endings work.
        while ((c = in.read()) != '\n') {
            // -1 means the stream ended before the line did.
            if (c < 0) {
                throw new IOException("connection closed in the headers");
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    public void readLoop() {
        byte[] buf = new byte[8192];
        Exception error = null;
        try {
            InputStream in = socket.getInputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                // Copies only the filled part of the buffer, because buf is reused on the next
                // read.
                FrameDispatcher.dispatch(this, new BufferSink(Arrays.copyOf(buf, n)));
            }
        } catch (IOException e) {
            error = e;
        }
        // The end listener gets null on a clean end of stream, or the IOException otherwise. It is
        // skipped if close has already run, as when close shuts the socket under a blocked read.
        if (endListener != null && !isClosed()) {
            endListener.onError(error);
        }
        // close returns early when it has already run, so calling it here after an earlier close
        // has no further effect.
        close();
    }

    @Override
    public synchronized void connect() {
        // Repeated calls start only one reader thread.
        if (reader == null) {
            reader = new Thread(this::readLoop, "SocketTransport");
            reader.start();
        }
    }

    @Override
    public synchronized boolean isConnecting() {
        return reader == null;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Only the check-and-set is locked, so the listener runs outside the lock and a second
        // close returns early.
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        // shutdown lets tasks already queued finish but accepts no new ones.
        executor.shutdown();
        if (closedListener != null) {
            // The closed listener gets null as its error.
            closedListener.onError(null);
        }
    }

    @Override
    public synchronized void write(BufferSink data) {
        try {
            out.write(data.getBytes());
            out.flush();
        } catch (IOException e) {
            if (endListener != null) {
                endListener.onError(e);
            }
            close();
        }
    }

    @Override
    public void flush() {
        try {
            out.flush();
        } catch (IOException ignored) {
            // a failed write reports it
        }
    }

    @Override
    public OutputBuffer getOutputBuffer() {
        return outputBuffer;
    }

    @Override
    public ConnectionInfo getInfo() {
        return outputBuffer;
    }

    @Override
    public String getName() {
        // Uses the socket's remote address, which gives "null" when the socket is not connected.
        return String.valueOf(socket.getRemoteSocketAddress());
    }

    @Override
    public boolean isConnected() {
        // socket.isConnected stays true after the socket is closed, so the closed flag is checked
        // first.
        return !isClosed() && socket.isConnected();
    }

    @Override
    public boolean isOpen() {
        return !isClosed();
    }

    @Override
    public DataCallback getDataCallback() {
        return dataCallback;
    }

    @Override
    public void setDataCallback(DataCallback callback) {
        this.dataCallback = callback;
    }

    @Override
    public void addCallback(ErrorListener errorListener) {
        // Only one end listener is kept; a second call replaces the first.
        this.endListener = errorListener;
    }

    @Override
    public void addListener(ErrorListener errorListener) {
        // addListener and setListener both set the same closed listener, each replacing the last
        // one set.
        this.closedListener = errorListener;
    }

    @Override
    public void setListener(ErrorListener listener) {
        this.closedListener = listener;
    }

    @Override
    public void setObserver(EventObserver eventObserver) {
        this.observer = eventObserver;
    }

    /**
     * Ends the output side; the socket closes.
     */
    @Override
    public void end() {
        close();
    }
}
