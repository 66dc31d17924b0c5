/*
 * Tests the Lottie helper obtained from ServiceLocator under Robolectric, reading the view's
 * public fields to see the effect of each call. It covers how asset paths are mapped and how a
 * composition is parsed, with an image count delivered once the main looper runs. Playback
 * control, the image delegate, HTTP downloads from a local server and the search for a JSON file
 * in a directory tree are checked too.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Looper;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LottieViewHelperTest {
    /**
     * Each call asks ServiceLocator again; none of these tests relies on getting the same instance
     * back.
     */
    static LottieOperator helper() {
        return ServiceLocator.get(LottieOperator.class);
    }

    @Test
    public void loadsAnimationsFromAssetsAndJson() {
        LottieAnimationView v = (LottieAnimationView) helper().createView();
        // A relative path is placed under "lottie/ajx/". With a null image folder, the images
        // folder becomes the JSON file's directory plus "images", and the progress is applied as
        // given.
        helper().loadAnimation(v, "a/b.json", null, 0.5f);
        assertEquals("lottie/ajx/a/b.json", v.animationName);
        assertEquals("lottie/ajx/a/images", v.imageAssetsFolder);
        assertEquals(0.5f, v.progress, 0f);
        // An explicit folder loses its leading slash and gains a trailing one, so "/img" becomes
        // "lottie/ajx/img/".
        helper().loadAnimation(v, "x.json", "/img", 0f);
        assertEquals("lottie/ajx/img/", v.imageAssetsFolder);

        int[] images = {-1};
        // Two of the three assets carry an image file ("p"), and the third is a precomposition
        // with layers; only the two image assets are counted.
        String json = "{\"assets\":[{\"id\":\"i0\",\"w\":4,\"h\":4,\"p\":\"img_0.png\"},"
                + "{\"id\":\"i1\",\"w\":4,\"h\":4,\"p\":\"img_1.png\"},{\"id\":\"c\",\"layers\":[]}]}";
        helper().loadComposition(v, json, (view, count) -> {
            assertSame(v, view);
            assertNull(v.composition);
            images[0] = count;
        });
        // The callback has not run when loadComposition returns. It runs only once the main looper
        // idles, and at that point the composition is not yet set on the view.
        assertEquals(-1, images[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, images[0]);
        assertNotNull(v.composition);
    }

    @Test
    public void controlsPlaybackAndSuppliesImages() {
        LottieAnimationView v = (LottieAnimationView) helper().createView();
        // When the start is greater than the end, the bounds are stored in ascending order and the
        // speed becomes -1 so that playback runs backwards; ascending arguments give speed 1.
        helper().playBetween(v, 0.8f, 0.2f);
        assertEquals(0.2f, v.minProgress, 0f);
        assertEquals(0.8f, v.maxProgress, 0f);
        assertEquals(-1f, v.speed, 0f);
        assertTrue(v.animating);
        helper().playBetween(v, 0.2f, 0.8f);
        assertEquals(1f, v.speed, 0f);

        // With the last argument true the animation repeats forever; for 40 and 100 the view's
        // scale becomes 2.0.
        helper().scaleAndPlay(v, 40, 100, true);
        assertEquals(2.0f, v.getScaleX(), 0f);
        assertEquals(ValueAnimator.INFINITE, v.repeatCount);
        helper().cancelAndSetProgress(v, 0.3f);
        assertFalse(v.animating);
        // Reset brings the scale back to 1 and the progress back to 0.
        helper().reset(v);
        assertEquals(1f, v.getScaleY(), 0f);
        assertEquals(0f, v.progress, 0f);

        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The delegate passes each asset name to the lambda, so an unknown name comes back as
        // null.
        helper().setImageAssetDelegate(v, name -> "img_0.png".equals(name) ? bmp : null);
        assertSame(bmp, v.imageAssetDelegate.fetchBitmap(new LottieImageAsset("img_0.png")));
        assertNull(v.imageAssetDelegate.fetchBitmap(new LottieImageAsset("img_1.png")));
    }

    @Test
    public void downloadsThroughTheNetworkBridge() throws Exception {
        // Port 0 picks a free port. Only /x.json is registered, so HttpServer answers
        // /missing.json with 404. The callbacks arrive on another thread, which is why the test
        // waits on latches with a timeout.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "{\"v\":1}".getBytes(StandardCharsets.UTF_8);
        server.createContext("/x.json", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File file = new File(Files.createTempDirectory("lot").toFile(), "x.json");
            CountDownLatch finished = new CountDownLatch(1);
            CountDownLatch failed = new CountDownLatch(1);
            LottieOperator.DownloadCallback cb = new LottieOperator.DownloadCallback() {
                public void onFinish() { finished.countDown(); }
                public void onError() { failed.countDown(); }
            };
            helper().download(base + "/x.json", file.getPath(), cb);
            assertTrue(finished.await(10, TimeUnit.SECONDS));
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
            helper().download(base + "/missing.json", file.getPath() + "2", cb);
            assertTrue(failed.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void findsTheFirstVisibleJsonFile() throws Exception {
        // The hidden file in "sub" is skipped, the ".txt" in the root does not match, and
        // "anim.JSON" does. This shows that the search goes into subdirectories, compares the
        // extension without regard to case and ignores names starting with a dot. A missing
        // directory gives null.
        File root = Files.createTempDirectory("anim").toFile();
        File sub = new File(root, "sub");
        sub.mkdirs();
        new File(sub, ".hidden.json").createNewFile();
        new File(root, "readme.txt").createNewFile();
        File anim = new File(sub, "anim.JSON");
        anim.createNewFile();
        assertEquals(anim.getAbsolutePath(), helper().findJsonFile(root.getPath()).getAbsolutePath());
        assertNull(helper().findJsonFile(new File(root, "none").getPath()));
    }
}
