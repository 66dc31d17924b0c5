/*
 * Declares a named connection with error listeners, flush and close, a connected state and a
 * replaceable data callback.
 */
package unnamed;

public interface Connection {
    void addCallback(ErrorListener errorListener);

    void close();

    void flush();

    ConnectionInfo getInfo();

    String getName();

    DataCallback getDataCallback();

    boolean isConnected();

    void setDataCallback(DataCallback callback);
}
