/*
 * Declares a WebSocket connection's controls: sending text or raw frames, connecting, closing,
 * querying its state and subprotocol, and setting listeners for messages, errors, data and frames.
 */
package unnamed;

public interface WebSocketConnection {
    void sendText(String text);

    void close();

    void connect();

    boolean isConnecting();

    boolean isOpen();

    DataCallback getDataCallback();

    void sendFrame(BufferSink frame);

    OutputBuffer getOutputBuffer();

    void setMessageListener(MessageListener listener);

    void setListener(ErrorListener listener);

    void setErrorListener(ErrorListener listener);

    void setDataCallback(DataCallback callback);

    void setFrameListener(EventObserver listener);

    void flush();

    String getSubprotocol();
}
