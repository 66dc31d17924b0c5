/*
 * Read access to an HTTP response's status code, header lists and body stream.
 */
package unnamed;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface RawHttpResponse {
    int getStatusCode();

    Map<String, List<String>> getHeaders();

    InputStream getBody();
}
