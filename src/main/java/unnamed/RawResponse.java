/*
 * Holds the parts of an HTTP response as they were passed in, with helpers to read the body as
 * UTF-8 text and to close it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Status, headers and body of one HTTP exchange; the body is buffered or live (streaming). */
public class RawResponse implements RawHttpResponse {
    public final int statusCode;
    public final Map<String, List<String>> headers;
    public final InputStream body;

    public RawResponse(int statusCode, Map<String, List<String>> headers, InputStream body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public InputStream getBody() {
        return body;
    }

    /**
     * Reads the stream to its end, so it yields the body only once; a later call sees no bytes.
     */
    public String getBodyString() throws IOException {
        return new String(body.readAllBytes(), StandardCharsets.UTF_8);
    }

    public void close() {
        try {
            // Errors while closing are swallowed, so callers get no signal that the close failed.
            body.close();
        } catch (IOException ignored) {
        }
    }
}
