package unnamed;

/**
 * Emits data to a receiver until it is all taken. When the receiver changes on the way, the rest
 * goes to the new one; data no receiver takes is dropped, so a caller never loops on it.
 */
public final class FrameDispatcher {
    private FrameDispatcher() {
    }

    public static void dispatch(Connection connection, BufferSink data) {
        DataCallback handler;
        while (data.size() > 0 && (handler = connection.getDataCallback()) != null) {
            int before = data.size();
            handler.onDataAvailable(connection, data);
            if (data.size() == before && handler == connection.getDataCallback()) {
                break;
            }
        }
        data.clear();
    }

    /**
     * As above, but stops while the client is paused, leaving the rest in the frame for later.
     */
    public static void dispatch(WebSocketClient client, BufferSink frame) {
        DataCallback handler;
        while (!client.isConnecting() && frame.size() > 0 && (handler = client.getDataCallback()) != null) {
            int before = frame.size();
            handler.onDataAvailable(client.socket, frame);
            if (frame.size() == before && handler == client.getDataCallback()) {
                break;
            }
        }
        if (!client.isConnecting()) {
            frame.clear();
        }
    }
}
