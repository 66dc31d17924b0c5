package unnamed;

public interface Session {
    void addListener(ErrorListener errorListener);

    ConnectionInfo getInfo();

    boolean isOpen();

    void setObserver(EventObserver eventObserver);

    void setOptions(BufferSink bufferSink);

    void start();
}
