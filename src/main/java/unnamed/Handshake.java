package unnamed;

/**
 * Receives the data a Connection emits. Bytes left in the sink go on to the connection's next
 * receiver.
 */
public interface Handshake {
    void onInflated(Connection connection, BufferSink sink);

    /**
     * Drops all data.
     */
    class Failure implements Handshake {
        @Override
        public void onInflated(Connection connection, BufferSink sink) {
            sink.clear();
        }
    }
}
