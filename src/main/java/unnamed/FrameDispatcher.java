package unnamed;

/**
 * Emits data to a receiver until it is all taken. When the receiver changes on the way, the rest
 * goes to the new one; data no receiver takes is dropped, so a caller never loops on it.
 */
public final class FrameDispatcher {
    private FrameDispatcher() {
    }

    public static void dispatch(Connection connection, BufferSink data) {
        Handshake handler;
        while (data.size() > 0 && (handler = connection.getResult()) != null) {
            int before = data.size();
            handler.onInflated(connection, data);
            if (data.size() == before && handler == connection.getResult()) {
                break;
            }
        }
        data.clear();
    }

    /**
     * As above, but stops while the client is paused, leaving the rest in the frame for later.
     */
    public static void dispatch(WebSocketClient client, BufferSink frame) {
        Handshake handler;
        while (!client.isConnecting() && frame.size() > 0 && (handler = client.getHandshake()) != null) {
            int before = frame.size();
            handler.onInflated(client.socket, frame);
            if (frame.size() == before && handler == client.getHandshake()) {
                break;
            }
        }
        if (!client.isConnecting()) {
            frame.clear();
        }
    }
}
