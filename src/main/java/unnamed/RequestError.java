package unnamed;

/** A failed request; holds the response when the server answered with an error status. */
public class RequestError extends Exception {
    public final RawResponse response;

    public RequestError() {
        this.response = null;
    }

    public RequestError(RawResponse response) {
        super("HTTP " + response.getStatusCode());
        this.response = response;
    }

    public RequestError(Throwable cause) {
        super(cause);
        this.response = cause instanceof RequestError ? ((RequestError) cause).response : null;
    }
}
