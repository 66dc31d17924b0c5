package unnamed;

/**
 * A two-way byte stream: it emits what it reads (Connection) and writes what it is given
 * (Session). While paused (isConnecting) it reads nothing; connect() resumes it.
 */
public interface Transport extends Connection, Session {
    void connect();

    boolean isConnecting();

    OutputBuffer getOutputBuffer();

    /**
     * Told once when the transport closes.
     */
    void setListener(ErrorListener listener);
}
