package unnamed;

/** Closes a response body after the request, unless the caller asked for the raw response. */
public final class ResponseReleaser {
    public static void release(RawResponse response, HttpRequest request) {
        if (response != null && request.getResponseType() != ResponseType.OK_HTTP_RESPONSE) {
            response.close();
        }
    }
}
