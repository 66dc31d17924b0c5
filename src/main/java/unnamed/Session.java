/*
 * Declares an endable session that writes buffer sinks and notifies an observer and error
 * listeners.
 */
package unnamed;

public interface Session {
    void addListener(ErrorListener errorListener);

    ConnectionInfo getInfo();

    boolean isOpen();

    void setObserver(EventObserver eventObserver);

    void write(BufferSink bufferSink);

    void end();
}
