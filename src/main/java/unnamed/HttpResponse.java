/*
 * A received HTTP response: status, headers, content length and the body as a stream.
 */
package unnamed;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HttpResponse {
    Map<String, List<String>> getHeaders();

    int getStatusCode();

    long getContentLength();

    InputStream getBody();

    String getHeader(String key);
}
