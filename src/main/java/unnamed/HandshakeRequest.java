package unnamed;

/**
 * The upgrade request: the ws:// or wss:// address and the headers to send.
 */
public class HandshakeRequest {
    public final String url;
    public final HandshakeHeaders headers = new HandshakeHeaders();

    public HandshakeRequest(String url) {
        this.url = url;
    }

    public HandshakeHeaders getHeaders() {
        return headers;
    }
}
