package unnamed;

public interface Connection {
    void addCallback(ErrorListener errorListener);

    void close();

    void flush();

    ConnectionInfo getInfo();

    String getName();

    Handshake getResult();

    boolean isConnected();

    void setResult(Handshake handshake);
}
