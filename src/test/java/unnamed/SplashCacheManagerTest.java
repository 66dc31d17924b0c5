/*
 * Runs a local HTTP server that serves the operations list and one splash file, then checks that
 * SplashCacheManager fetches the list, saves the file under its MD5 name in the cache directory,
 * records it in SplashStorage and refuses a file name that climbs out of that directory. The
 * status counter lets the same list endpoint fail later, which must set the failed state and empty
 * the recorded files.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The operations list and the splash files, served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SplashCacheManagerTest {
    /**
     * Polls every 20 ms for up to 500 tries, about ten seconds, and fails if the condition never
     * holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void fetchesListAndCachesFilesByMd5() throws Exception {
        byte[] png = "splash-bytes".getBytes();
        // Lowercase hex of the MD5 digest, left-padded to 32 digits, which is the fileName the
        // list endpoint reports.
        String md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(png)));
        AtomicInteger status = new AtomicInteger(200);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/api/v1/marketing/driver/operation/list", ex -> {
            byte[] body = ("{\"code\":1,\"data\":[{\"url\":\"" + base + "/s.png\",\"fileName\":\"" + md5 + "\"}]}").getBytes();
            ex.sendResponseHeaders(status.get(), body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/s.png", ex -> {
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        try {
            // With an empty app key the manager is left marked for a forced refresh.
            AppEnvironment.appKey = "";
            SplashCacheManager manager = SplashCacheManager.getInstance();
            manager.requestOperations(true);
            assertTrue(manager.isForceRefresh());

            AppEnvironment.appKey = "k";
            AppEnvironment.baseUrl = base;
            manager.requestOperations(false);
            File saved = new File(manager.getCacheDir(), md5);
            waitFor(() -> SplashStorage.getRecordedFiles().contains(saved.getAbsolutePath()));
            assertTrue(saved.exists() && manager.pendingFiles.isEmpty());
            assertFalse(manager.isFailed());

            // A file name with a parent-directory step is refused, so nothing is left pending.
            manager.downloadFile(null, base + "/s.png", "../evil");
            assertTrue(manager.pendingFiles.isEmpty());

            // A 500 from the list endpoint marks the manager failed and clears the recorded files.
            status.set(500);
            manager.requestOperations(false);
            waitFor(manager::isFailed);
            waitFor(() -> SplashStorage.getRecordedFiles().isEmpty());
        } finally {
            server.stop(0);
        }
    }
}
