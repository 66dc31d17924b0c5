package unnamed;

/**
 * The server's answer to the upgrade request, and the transport it came on.
 */
public class HandshakeResponse {
    public final int statusCode;
    public final HandshakeHeaders headers;
    public final Transport transport;

    public HandshakeResponse(int statusCode, HandshakeHeaders headers, Transport transport) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.transport = transport;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public HandshakeHeaders getHeaders() {
        return headers;
    }

    public Transport getTransport() {
        return transport;
    }
}
