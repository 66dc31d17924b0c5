/*
 * Runs both bundle download pipelines against a local HTTP server: parseConfig hands results to
 * LoginManager.lastFileList, and onPublishResponse reports through a listener and
 * LoginManager.lastFiles. The server returns each path's own name as the body, answers 404 for
 * names starting with "missing", and holds names starting with "slow" until the latch is released.
 * Holding slow downloads open lets each test save an unfinished run, build a new BundleUpdater and
 * check that it resumes from the saved state.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Both bundle pipelines; files come from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BundleUpdaterTest {
    private HttpServer server;
    /**
     * The latch keeps slow requests in flight until the test or tearDown counts it down.
     */
    private final CountDownLatch slow = new CountDownLatch(1);
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final LoginManager lm = LoginManager.getInstance();
    private final List<String> events = ((AnalyticsSink) ServiceLocator.get(AnalyticsTracker.class)).events;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets other files download while a slow request is blocked.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String name = ex.getRequestURI().getPath().substring(1);
            try {
                if (name.startsWith("slow")) slow.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) { }
            // Using the name as the body means a downloaded file's content equals its name, as
            // checked after the first download.
            byte[] body = name.getBytes();
            ex.sendResponseHeaders(name.startsWith("missing") ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Results from an earlier test are cleared so that waitFor sees only this run's hand-over.
        lm.lastFileList = lm.lastFiles = null;
        ConfigHolder2.config.currentVersion = "v1";
    }

    @After
    public void tearDown() {
        // Releasing the latch before stop lets any blocked handler return.
        slow.countDown();
        server.stop(0);
    }

    private String groups(String... names) {
        List<String> e = new ArrayList<>();
        for (String n : names) e.add("{\"name\":\"" + n + "\",\"url\":\"http:/" + server.getAddress() + "/" + n + "\"}");
        // The returned text ends the JSON object, so callers supply the opening brace and any
        // leading fields.
        return "\"groups\":[{\"totalSize\":1000,\"bundles\":[" + String.join(",", e) + "]}]}";
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 500 × 20 ms = 10 s, then asserts, so a timeout fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void configPipelineDownloadsHandsOverAndResumes() throws Exception {
        BundleUpdater updater = new BundleUpdater(ctx);
        String json = "{\"publishOrderId\":\"p1\"," + groups("a.js");
        updater.parseConfig(json, false);
        // Completion shows as the file list being handed over and the groups no longer being
        // ready.
        waitFor(() -> lm.lastFileList != null && !updater.isGroupsReady());
        assertEquals("a.js", lm.lastFileList.get(0).fileName);
        assertEquals("a.js", new String(Files.readAllBytes(new File(lm.getBundleRootDir(), "a.js").toPath())));
        // A finished run clears the cached version.
        assertEquals("", NetworkUtil.getCachedVersion(ctx));
        assertTrue(events.contains("event|ajxHotUpdate|{\"publishOrderId\":\"p1\",\"time\":1}"));

        // Input that is not JSON reports result "0".
        updater.parseConfig("x", false);
        assertEquals("0", lm.lastResult);
        lm.lastFileList = new ArrayList<>();
        // An empty object or "null" clears the file list instead of leaving the old one.
        updater.parseConfig("{}", false);
        assertNull(lm.lastFileList);
        assertFalse(updater.isGroupsReady());
        lm.lastFileList = new ArrayList<>();
        updater.parseConfig("null", false);
        assertNull(lm.lastFileList);

        String slowJson = "{" + groups("slow.js");
        updater.parseConfig(slowJson, false);
        // saveAndResume stores the in-flight groups, so a new updater fed the same JSON resumes
        // with result "0" and finishes once the latch opens.
        updater.saveAndResume();
        assertTrue(NetworkUtil.getCachedGroups(ctx).contains("slow.js"));
        lm.lastResult = null;
        BundleUpdater resumed = new BundleUpdater(ctx);
        resumed.parseConfig(slowJson, false);
        assertEquals("0", lm.lastResult);
        slow.countDown();
        waitFor(() -> lm.lastFileList != null && !resumed.isGroupsReady());
        assertEquals("slow.js", lm.lastFileList.get(0).fileName);
    }

    @Test
    public void publishPipelineReportsProgressAndResumes() throws Exception {
        BundleUpdater updater = new BundleUpdater(ctx);
        List<String> calls = new ArrayList<>();
        updater.setListener(new BundleUpdater.DownloadListener() {
            public void onFileStart(long n) { calls.add("start"); }
            public void onFileSuccess() { calls.add("ok"); }
            public void onFileFailed() { calls.add("failed"); }
            public void onAllFinished() { calls.add("all"); }
            // Progress is recorded once per run, so the list stays stable whatever the chunking.
            public void onProgress(long n, long t) { if (!calls.contains("progress")) calls.add("progress"); }
        });
        ResponseHolder holder = new ResponseHolder();
        String json = "{\"publishOrderId\":\"q1\"," + groups("a.js", "b.js");
        // The return value is the number of files to fetch, and totalSize is copied from the
        // group.
        assertEquals(2, updater.onPublishResponse(json, false, holder));
        assertEquals(1000, holder.totalSize);
        waitFor(() -> lm.lastFiles != null && !updater.isRestored());
        // Listener calls are posted to the main looper, so they are seen only after it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "progress", "ok", "start", "ok", "all"), calls);
        assertEquals(2, lm.lastFiles.size());
        // Splitting on the state-2 marker and subtracting one counts the files stored as done for
        // version v1: 2 here.
        assertEquals(2, BundleStore.loadFileStates(ctx, "v1").split("\"state\":2").length - 1);
        // After success, the saved publish response is cleared and status 1 is set.
        assertEquals("", BundleStore.loadPublishResponse(ctx));
        assertEquals(1, BundleStore.getStatus(1, ctx));
        assertTrue(events.contains("event|ajxHotUpdate|{\"publishOrderId\":\"q1\"}"));

        // a failed file does not stall the run; the same response later fetches only that file again
        calls.clear();
        String failJson = "{" + groups("missing.js", "c.js");
        assertEquals(2, updater.onPublishResponse(failJson, false, holder));
        waitFor(() -> !updater.isRestored());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "failed", "start", "progress", "ok", "all"), calls);
        // A second pass on the same response fetches only the file that failed, so it returns 1.
        assertEquals(1, updater.onPublishResponse(failJson, false, holder));
        waitFor(() -> !updater.isRestored());

        // "null" returns 0 and clears lastFiles.
        assertEquals(0, updater.onPublishResponse("null", false, holder));
        assertNull(lm.lastFiles);

        String slowJson = "{" + groups("slow.js");
        assertEquals(1, updater.onPublishResponse(slowJson, false, holder));
        // resumeDownload saves the unfinished groups so that a later updater can pick them up.
        updater.resumeDownload();
        assertTrue(BundleStore.loadGroups(ctx).contains("slow.js"));
        BundleUpdater resumed = new BundleUpdater(ctx);
        // A new updater that finds saved groups returns 0 for the response, is marked restored and
        // finishes the saved download once the latch opens.
        assertEquals(0, resumed.onPublishResponse(slowJson, false, holder));
        assertTrue(resumed.isRestored());
        slow.countDown();
        waitFor(() -> lm.lastFiles != null);
        assertEquals("slow.js", lm.lastFiles.get(0).fileName);
    }
}
