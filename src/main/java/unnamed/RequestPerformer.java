/*
 * Turns an HttpRequest into an okhttp call on a shared client and wraps the result as a
 * RawResponse. The standard and legacy entry points both read the whole body into memory; the
 * streaming one hands back the live body stream, which stays open until it is closed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Runs requests on okhttp; standard and legacy buffer the body, streaming leaves it open. */
public final class RequestPerformer {
    /**
     * One shared client, so all calls reuse its connection pool and dispatcher.
     */
    public static final OkHttpClient client = new OkHttpClient();

    public static RawResponse performStandard(HttpRequest request) throws RequestError {
        return perform(request, false);
    }

    public static RawResponse performStreaming(HttpRequest request) throws RequestError {
        return perform(request, true);
    }

    public static RawResponse performLegacy(HttpRequest request) throws RequestError {
        return perform(request, false);
    }

    static RawResponse perform(HttpRequest request, boolean streaming) throws RequestError {
        // okhttp's method() checks that the body fits the method; for example, GET with a body
        // throws IllegalArgumentException, which is not turned into a RequestError.
        Request.Builder builder = new Request.Builder().url(request.url).method(request.method, request.body);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            // header() replaces any earlier value of the same name.
            builder.header(header.getKey(), header.getValue());
        }
        try {
            Response response = client.newCall(builder.build()).execute();
            // Non-2xx statuses are returned, not thrown; only I/O failures become a RequestError.
            return new RawResponse(response.code(), response.headers().toMultimap(),
                    streaming ? response.body().byteStream() : new ByteArrayInputStream(response.body().bytes()));
        } catch (IOException e) {
            // The IOException becomes the cause of the RequestError.
            throw new RequestError(e);
        }
    }
}
