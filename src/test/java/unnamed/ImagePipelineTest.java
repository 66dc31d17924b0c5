/*
 * Exercises the image pipeline under Robolectric, with the main looper's clock advanced by hand.
 * The first test drives a GIF frame loader from a fixed fake decoder and checks which frames are
 * shown, how they are resized and when replaced bitmaps go back to the loader's pool. The other
 * tests cover the transformation helpers that share a recycle pool, the first-match rules of the
 * transcoder and encoder registries, an int array pool, and an executor that decodes a real PNG
 * written to a temporary file.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.autonavi.minimap.ajx3.image.ImageCache;
import com.autonavi.minimap.ajx3.image.PictureParams;
import com.autonavi.minimap.ajx3.loader.ImageCallback;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImagePipelineTest {
    /**
     * Every input bitmap is ARGB_8888, so the sizes checked after a transformation depend only on
     * the width and height passed here.
     */
    static Bitmap bmp(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    /** Three 20x10 frames, 100 ms apart. */
    static class FakeDecoder extends StandardGifDecoder {
        /**
         * Starting at -1 means that the first advance lands on frame 0, which matches the -1 the
         * loader reports before any frame has been shown.
         */
        int index = -1;
        boolean cleared;
        FakeDecoder() { super(null); }
        @Override public int getFrameCount() { return 3; }
        @Override public void resetFrameIndex() { index = -1; }
        @Override public int getNextDelay() { return 100; }
        @Override public void advance() { index = (index + 1) % 3; }
        @Override public int getCurrentFrameIndex() { return index; }
        @Override public ByteBuffer getData() { return ByteBuffer.allocate(8); }
        /**
         * These 64 bytes are the decoder's share of the total checked against 400 + 64 further
         * down.
         */
        @Override public int getByteSize() { return 64; }
        @Override public Bitmap getNextFrame() { return bmp(20, 10); }
        @Override public void clear() { cleared = true; }
    }

    @Test
    public void gifFramesArePlayedAtTheirDelayThroughTheTransformation() {
        Context app = RuntimeEnvironment.getApplication();
        ImageLoader loader = ImageLoader.get(app);
        FakeDecoder dec = new FakeDecoder();
        Bitmap first = bmp(10, 10);
        // The target box is 10x10 with fit-center, and the 10x10 bitmap passed last is what the
        // loader reports until the first delay has elapsed.
        GifFrameLoader gif = new GifFrameLoader(loader, dec, 10, 10, new FitCenterTransformation(), first);
        int[] shown = {0};
        GifFrameLoader.FrameListener l = () -> shown[0]++;
        gif.subscribe(l);
        assertEquals(-1, gif.getCurrentIndex());
        assertSame(first, gif.getCurrentFrame());
        // Passing the same listener a second time is rejected with IllegalStateException, so one
        // listener cannot be counted twice.
        assertThrows(IllegalStateException.class, () -> gif.subscribe(l));

        // 99 ms is one short of the decoder's 100 ms delay, so no frame has arrived yet; the extra
        // 1 ms that follows crosses the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertEquals(0, shown[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, shown[0]);
        assertEquals(0, gif.getCurrentIndex());
        Bitmap frame0 = gif.getCurrentFrame();
        // The 20x10 frame is fitted into 10x10 with its 2:1 ratio kept: the scale is min(10/20,
        // 10/10) = 0.5, which gives 10x5.
        assertEquals(10, frame0.getWidth());
        assertEquals(5, frame0.getHeight());
        // Once frame 0 replaces the initial bitmap, the initial bitmap is back in the loader's
        // pool, and frame 0 follows the same path when frame 1 arrives.
        assertTrue(loader.getBitmapPool().pooled.contains(first));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, shown[0]);
        assertEquals(1, gif.getCurrentIndex());
        assertTrue(loader.getBitmapPool().pooled.contains(frame0));
        assertEquals(3, gif.getFrameCount());
        assertEquals(400 + 64, gif.getByteSize());

        // After clear, 500 more ms bring no listener call, and any later subscribe fails with the
        // message checked below.
        gif.clear();
        assertTrue(dec.cleared);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, shown[0]);
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> gif.subscribe(() -> { }));
        assertEquals("Cannot subscribe to a cleared frame loader", e.getMessage());
    }

    @Test
    public void transformationsResizeCropRotateAndReusePooledBitmaps() throws Exception {
        BitmapRecyclePool pool = new BitmapRecyclePool();
        // A 400x200 source fitted to 100x100 is scaled by min(100/400, 100/200) = 0.25, which
        // gives 100x50.
        Bitmap fit = TransformationUtils.fitCenter(pool, bmp(400, 200), 100, 100);
        assertEquals(100, fit.getWidth());
        assertEquals(50, fit.getHeight());
        // Center crop fills the whole target: the scale is max(0.5, 1.0) = 1.0, and the 200x100
        // image is then cut down to its middle 100x100.
        Bitmap crop = TransformationUtils.centerCrop(pool, bmp(200, 100), 100, 100);
        assertEquals(100, crop.getWidth());
        assertEquals(100, crop.getHeight());
        // EXIF orientation 6 is a 90-degree turn, so 400x300 becomes 300x400; orientation 1 hands
        // back the same instance, and orientation 8 maps to 270 degrees.
        Bitmap rotated = TransformationUtils.rotateImageExif(pool, bmp(400, 300), 6);
        assertEquals(300, rotated.getWidth());
        assertEquals(400, rotated.getHeight());
        Bitmap upright = bmp(4, 3);
        assertSame(upright, TransformationUtils.rotateImageExif(pool, upright, 1));
        assertEquals(270, TransformationUtils.getExifRotationDegrees(8));

        // The pool now holds a 100x50 bitmap, exactly the size this fit-center needs, so the
        // transformation returns that pooled instance instead of a new one.
        pool.put(fit);
        assertSame(fit, new FitCenterTransformation().transform(pool, bmp(400, 200), 100, 100));

        // The unit transformation returns the very resource it was given and adds nothing to the
        // digest, so the digest equals SHA-256 of empty input.
        Resource<Bitmap> res = () -> upright;
        assertSame(res, UnitTransformation.<Bitmap>getInstance().transform(null, res, 1, 1));
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        UnitTransformation.getInstance().updateDigest(md);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(), md.digest());
    }

    @Test
    public void registriesFindIdentityFirstThenTheFirstMatch() {
        // An exact registered pair returns its transcoder. When the source type is assignable to
        // the target type, as String is to CharSequence, the identity transcoder is returned. With
        // no match at all the lookup throws.
        TranscoderRegistry transcoders = new TranscoderRegistry();
        ResourceTranscoder<Integer, String> t1 = new ResourceTranscoder<Integer, String>() { };
        transcoders.register(Integer.class, String.class, t1);
        assertSame(t1, transcoders.getTranscoder(Integer.class, String.class));
        assertSame(IdentityTranscoder.getInstance(), transcoders.getTranscoder(String.class, CharSequence.class));
        assertThrows(IllegalArgumentException.class, () -> transcoders.getTranscoder(String.class, Integer.class));

        // The String lookup returns the encoder registered for CharSequence because it was added
        // first, ahead of the more specific String entry. With no match this registry returns
        // null, whereas the transcoder registry throws.
        ResourceEncoderRegistry encoders = new ResourceEncoderRegistry();
        ResourceEncoder<CharSequence> a = new ResourceEncoder<CharSequence>() { };
        encoders.add(CharSequence.class, a);
        encoders.add(String.class, new ResourceEncoder<String>() { });
        assertSame(a, encoders.getEncoder(String.class));
        assertNull(encoders.getEncoder(Integer.class));
    }

    @Test
    public void intArrayPoolExecutorAndSvgHelper() throws Exception {
        IntArrayPool ints = new IntArrayPool();
        assertEquals("IntegerArrayPool", ints.getTag());
        assertEquals(4, ints.getMaxSize());
        assertEquals(5, ints.getLength(ints.newArray(5)));
        assertTrue(new SvgPictureHelper(null).isSVG());

        // The PNG is written with ImageIO and loaded by its plain file path. The callback form has
        // already delivered its bitmap when doLoadImage returns, because the assertion follows
        // with no waiting.
        File png = File.createTempFile("pic", ".png");
        ImageIO.write(new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", png);
        PictureParams params = new PictureParams();
        params.url = png.getPath();
        Context app = RuntimeEnvironment.getApplication();
        ImageLoadExecutor executor = new ImageLoadExecutor();
        assertEquals(30, executor.doLoadImage(app, params).bitmap.getWidth());
        Bitmap[] got = {null};
        executor.doLoadImage(app, params, new ImageCallback() {
            @Override public void onBitmapLoaded(ImageCache.Image image) { got[0] = image.bitmap; }
            @Override public void onBitmapFailed() { fail(); }
        });
        assertEquals(20, got[0].getHeight());
    }
}
