package unnamed;

public interface WebSocketConnection {
    void sendText(String text);

    void close();

    void connect();

    boolean isConnecting();

    boolean isOpen();

    Handshake getHandshake();

    void sendFrame(BufferSink frame);

    OutputBuffer getOutputBuffer();

    void setMessageListener(MessageListener listener);

    void setListener(ErrorListener listener);

    void setErrorListener(ErrorListener listener);

    void setHandshake(Handshake handshake);

    void setFrameListener(EventObserver listener);

    void flush();

    String getSubprotocol();
}
