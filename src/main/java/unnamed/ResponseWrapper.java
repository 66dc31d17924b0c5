/*
 * Adapts a RawHttpResponse to HttpResponse by copying its status code and headers once at
 * construction and wrapping its body in a BodyInputStream. getContentLength prefers the first
 * Content-Length header and falls back to the stream's own length.
 */
package unnamed;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ResponseWrapper implements HttpResponse {

    public int statusCode;

    public Map<String, List<String>> headers;

    public BodyInputStream bodyStream;

    public ResponseWrapper(RawHttpResponse response) {
        this.statusCode = response.getStatusCode();
        headers = response.getHeaders();
        bodyStream = new BodyInputStream(response.getBody());

    }

    @Override
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public long getContentLength() {
        String contentLength = HeaderUtils.getFirst(headers, "Content-Length");
        long result = -1;
        if (!TextUtils.isEmpty(contentLength)) {
            try {
                // For example, "1024" gives 1024, while "abc" throws, and result stays -1.
                result = Long.parseLong(contentLength);
            } catch (NumberFormatException e) {
                result = -1;
            }
        }
        // 没有可用的 Content-Length 时，由响应流给出长度
        if (result == -1) {
            return bodyStream.length();
        } else {
            return result;
        }
    }

    @Override
    public InputStream getBody() {
        return bodyStream;
    }

    @Override
    public String getHeader(String key) {
        return HeaderUtils.getFirst(headers, key);
    }
}
