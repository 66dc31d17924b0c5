package unnamed;

/** The value or the error of a request, with the raw response when there was one. */
public class RequestResult<T> {
    public final T value;
    public final RequestError error;
    public RawResponse rawResponse;

    public RequestResult(T value) {
        this.value = value;
        this.error = null;
    }

    public RequestResult(RequestError error) {
        this.value = null;
        this.error = error;
    }

    public void setRawResponse(RawResponse rawResponse) {
        this.rawResponse = rawResponse;
    }

    public T getValue() {
        return value;
    }

    public RequestError getError() {
        return error;
    }

    public RawResponse getRawResponse() {
        return rawResponse;
    }
}
