/*
 * Logs request failures under one tag, with the HTTP variant adding the status code and URL;
 * fromException only wraps the exception in a RequestError and logs nothing.
 */
package unnamed;

import android.util.Log;

/** Logs request failures and turns other exceptions into RequestErrors. */
public final class ErrorReporter {
    static final String TAG = "RequestExecutor";

    public static void report(RequestError error) {
        Log.w(TAG, "request failed", error);
    }

    public static void reportHttpError(RequestError error, HttpRequest request, int statusCode) {
        Log.w(TAG, "HTTP " + statusCode + " from " + request.url, error);
    }

    public static RequestError fromException(Exception e) {
        return new RequestError(e);
    }
}
