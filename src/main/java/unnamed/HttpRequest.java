package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * One HTTP request for RequestExecutor: mode 0 standard, 1 legacy, 2 streaming. The body may be a
 * FormBody. The default parser reads the body as UTF-8 text.
 */
public class HttpRequest {
    public String url;
    public String method = "GET";
    public RequestBody body;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public int mode;
    public ResponseType responseType = ResponseType.STRING;

    public HttpRequest(String url) {
        this.url = url;
    }

    public int getMode() {
        return mode;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    @SuppressWarnings("unchecked")
    public <T> RequestResult<T> parseResponse(RawResponse response) throws RequestError {
        try {
            return new RequestResult<>((T) response.getBodyString());
        } catch (IOException e) {
            throw new RequestError(e);
        }
    }
}
