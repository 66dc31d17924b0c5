package unnamed;

/**
 * Writes encoded frames to the transport.
 */
public class FrameHandler {
    public final Transport transport;

    public FrameHandler(Transport transport) {
        this.transport = transport;
    }

    public void handleFrame(BufferSink frame) {
        transport.write(frame);
    }

    /**
     * Handed to the transport, which tells it when it can take more data.
     */
    public void setEventListener(EventObserver listener) {
        transport.setObserver(listener);
    }
}
