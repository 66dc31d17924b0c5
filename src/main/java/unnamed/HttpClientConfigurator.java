/*
 * Interface for adjusting an OkHttp client, with an IOException carrying status and retry flag.
 */
package unnamed;

import java.io.IOException;

import okhttp3.OkHttpClient;

public interface HttpClientConfigurator {
    class HttpConfigException extends IOException {
        public boolean retryable;
        public int statusCode;
    }

    void configure(OkHttpClient client);
}
