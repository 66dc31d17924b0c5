package unnamed;

/**
 * Receives the data a Connection emits. Bytes left in the sink go on to the connection's next
 * receiver.
 */
public interface DataCallback {
    void onDataAvailable(Connection connection, BufferSink sink);

    /**
     * Drops all data.
     */
    class Discard implements DataCallback {
        @Override
        public void onDataAvailable(Connection connection, BufferSink sink) {
            sink.clear();
        }
    }
}
