/*
 * Tests the network stack under Robolectric against a local HttpServer started once for the whole
 * class. The tests cover each execution mode of the request executor and how it reports errors,
 * and the status, header and length accessors of the response wrapper. Form body encoding, fetches
 * and file downloads through the network bridge, Wi-Fi detection, the gateway URL and retry expiry
 * are covered as well. The server answers "/json" with a JSON object, "/file" with ten digits,
 * "/nf" with 404 and every other path with "hi", and it records each request body it receives.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkStackTest {
    static HttpServer server;
    static String base;
    /**
     * This list is synchronized because server handler threads add to it while the test thread
     * reads it.
     */
    static final List<String> posted = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] in = ex.getRequestBody().readAllBytes();
            // Only requests that carry a body are recorded, as the content type, a space and then
            // the body.
            if (in.length > 0) {
                posted.add(ex.getRequestHeaders().getFirst("Content-Type") + " " + new String(in, StandardCharsets.UTF_8));
            }
            byte[] out = (path.equals("/json") ? "{\"code\":1}" : path.equals("/file") ? "0123456789" : "hi")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(path.equals("/nf") ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    static HttpRequest request(String path, int mode) {
        HttpRequest request = new HttpRequest(base + path);
        request.mode = mode;
        return request;
    }

    @Test
    public void executorRunsStandardLegacyAndStreamingModes() throws Exception {
        // Modes 0 and 2 return the body text, while mode 1 returns "success" instead of the body.
        RequestResult<String> ok = RequestExecutor.execute(request("/ok", 0));
        assertEquals("hi", ok.getValue());
        assertEquals(200, ok.getRawResponse().getStatusCode());
        assertEquals("success", RequestExecutor.execute(request("/ok", 1)).getValue());
        assertEquals("hi", RequestExecutor.<String>execute(request("/ok", 2)).getValue());

        // A streamed raw response stays open for the caller.
        HttpRequest raw = request("/ok", 2);
        raw.responseType = ResponseType.OK_HTTP_RESPONSE;
        // Asking for the raw response type leaves the response open, so the test reads it and must
        // close it itself.
        RequestResult<RawResponse> rawResult = RequestExecutor.execute(raw);
        assertEquals("hi", rawResult.getValue().getBodyString());
        rawResult.getValue().close();
    }

    @Test
    public void executorErrors() {
        // In every mode a 404 gives a null value and an error that carries the response, and the
        // raw response is still available. An unknown mode gives an error and no raw response.
        for (int mode = 0; mode < 3; mode++) {
            RequestResult<String> nf = RequestExecutor.execute(request("/nf", mode));
            assertNull(nf.getValue());
            assertEquals(404, nf.getError().response.getStatusCode());
            assertEquals(404, nf.getRawResponse().getStatusCode());
        }
        RequestResult<String> unknown = RequestExecutor.execute(request("/ok", 7));
        assertNotNull(unknown.getError());
        assertNull(unknown.getRawResponse());

        // Port 1 on loopback is expected to refuse the connection, and the failure surfaces as a
        // RequestError cause.
        HttpRequest refused = new HttpRequest("http://127.0.0.1:1/x");
        assertTrue(RequestExecutor.execute(refused).getError().getCause() instanceof RequestError);
        HttpRequest bad = request("/ok", 0);
        bad.method = "POST";   // no body: okhttp refuses it before sending
        assertTrue(RequestExecutor.execute(bad).getError().getCause() instanceof IllegalArgumentException);
    }

    /**
     * The header is stored in lower case with a 10-byte body, so the tests can check
     * case-insensitive lookup and the length fallback.
     */
    static RawHttpResponse raw(String length) {
        Map<String, List<String>> headers = new HashMap<>();
        if (length != null) {
            headers.put("content-length", Arrays.asList(length));
        }
        return new RawResponse(200, headers, new ByteArrayInputStream(new byte[10]));
    }

    @Test
    public void responseWrapperGivesStatusHeadersBodyAndLength() throws IOException {
        ResponseWrapper w = new ResponseWrapper(raw("1024"));
        assertEquals(200, w.getStatusCode());
        assertEquals("1024", w.getHeader("Content-Length"));
        // The header value wins over the actual 10-byte body. A header that is not numeric, or is
        // missing, gives 10, the body's byte count here.
        assertEquals(1024, w.getContentLength());
        assertEquals(10, w.getBody().readAllBytes().length);
        assertEquals(10, new ResponseWrapper(raw("abc")).getContentLength());
        assertEquals(10, new ResponseWrapper(raw(null)).getContentLength());
        assertNull(new ResponseWrapper(raw(null)).getHeader("Content-Length"));
    }

    @Test
    public void formBodyEncodesAndMeasures() throws IOException {
        // A space becomes %20, '+' becomes %2B and "ü" becomes its UTF-8 bytes %C3%BC, while
        // addEncoded writes "%41+" as given. The reported length equals the written text, and an
        // empty form has length 0.
        FormBody body = new FormBody.Builder().add("a b", "1+2").add("c", "ü").addEncoded("d", "%41+").build();
        okio.Buffer sink = new okio.Buffer();
        body.writeTo(sink);
        String text = sink.readUtf8();
        assertEquals("a%20b=1%2B2&c=%C3%BC&d=%41+", text);
        assertEquals(text.length(), body.contentLength());
        assertEquals("application/x-www-form-urlencoded", body.contentType().toString());
        assertEquals(0, new FormBody.Builder().build().contentLength());
    }

    static NetworkBridge bridge() {
        return ServiceLocator.get(NetworkBridge.class);
    }

    @Test
    public void bridgeFetchesThroughTheStart() throws Exception {
        // The bridge is one shared instance. Both callbacks arrive off the test thread, hence the
        // latch.
        assertSame(bridge(), bridge());
        NetworkResult[] got = new NetworkResult[2];
        CountDownLatch done = new CountDownLatch(2);
        // The lower-case "post" method sends the body object form-encoded, which the server
        // records with its content type.
        bridge().fetch("{\"url\":\"" + base + "/json\",\"method\":\"post\",\"body\":{\"city code\":\"0+1\"}}", r -> {
            got[0] = r;
            done.countDown();
        });
        bridge().fetch("{\"url\":\"" + base + "/nf\"}", r -> {
            got[1] = r;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(200, got[0].getStatus());
        assertEquals("{\"code\":1}", got[0].getResult());
        assertTrue(posted.contains("application/x-www-form-urlencoded city%20code=0%2B1"));
        // A 404 is delivered through the normal callback with its status rather than as a failure.
        assertEquals(404, got[1].getStatus());
    }

    @Test
    public void bridgeDownloadsToAFile() throws Exception {
        // The file sits in a subdirectory "d" of the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d/f.bin");
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(2);
        DownloadListener listener = new DownloadListener() {
            public void onResponse(long length, Map<String, List<String>> headers, int code) { events.add("response " + length + " " + code); }
            public void onProgress(long current, long total) { events.add("progress " + current); }
            public void onSuccess(NetworkResult task) { events.add("success " + task.getResult()); done.countDown(); }
            public void onError(int type, int code) { events.add("error " + type + " " + code); done.countDown(); }
        };
        bridge().setConfig("{\"url\":\"" + base + "/file\",\"file_path\":\"" + file + "\"}", listener);
        bridge().setConfig("{\"url\":\"" + base + "/nf\",\"file_path\":\"" + file + ".x\"}", listener);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The exact order expects all of the first download's events, including a success carrying
        // the file path, before the second download's error of type 1 with code 404.
        assertEquals(Arrays.asList("response 10 200", "progress 10", "success " + file, "error 1 404"), events);
        assertEquals("0123456789", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The failed download leaves no file behind.
        assertFalse(new File(file + ".x").exists());
    }

    @Test
    public void wifiGatewayRetryAndConfig() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A mobile connection is not Wi-Fi, and the bridge reports its type; a Wi-Fi connection
        // counts, and no active network does not.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(NetworkUtils.isWifiConnected(context));
        assertEquals(ConnectivityManager.TYPE_MOBILE, bridge().getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isWifiConnected(context));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isWifiConnected(context));

        GatewayConstants.gatewayUrl = base + "/mgw.htm";
        // The URL set on the constants class is returned both with a context and with null.
        assertEquals(base + "/mgw.htm", ApiUrls.getGatewayUrl(context));
        assertEquals(base + "/mgw.htm", ApiUrls.getGatewayUrl(null));

        RetryState state = new RetryState("k");
        // The state is valid while its expiry lies in the future, and resetting the expiry makes
        // it invalid.
        state.setExpireTime(System.currentTimeMillis() + 60_000);
        assertTrue(state.isValid());
        state.resetExpireTime();
        assertFalse(state.isValid());

    }
}
