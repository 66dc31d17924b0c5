/*
 * Plays a GIF by decoding one frame at a time through an image request and handing each frame to
 * subscribed listeners on the handler's thread. loadNextFrame advances the decoder and requests
 * the frame into a FrameTarget. When the bitmap arrives, the target posts message 1 at its display
 * time, and the handler calls setNextFrame. setNextFrame swaps displayedFrame, notifies listeners,
 * posts message 2 to release the old frame, then loads the next frame. The first subscriber starts
 * playback and removing the last one stops it. clear releases every target and sets cleared, which
 * makes subscribe throw until start resets it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GifFrameLoader {

    /**
     * setNextFrame notifies these from last to first, and subscribe rejects a listener that is
     * already present.
     */
    public final List<FrameListener> callbacks = new ArrayList<>();
    public final ImageRequestManager requestManager;
    public final GifDecoder gifDecoder;
    /**
     * Receives message 1 (frame ready to show) and message 2 (release a target).
     */
    public final Handler mainHandler;
    public final BitmapRecyclePool bitmapPool;
    @Nullable
    public FrameDisplayListener frameDisplayListener;
    public Transformation<Bitmap> transformation;
    /**
     * The firstFrame given to setTransformation, which getCurrentFrame returns until a decoded
     * frame is shown; it goes back to the pool and becomes null at that point or on clear.
     */
    public Bitmap fallbackFrame;
    public ImageRequestBuilder<Bitmap> requestBuilder;
    public FrameTarget displayedFrame;
    /**
     * The target of the latest request issued; clear releases it.
     */
    public FrameTarget pendingTarget;
    public boolean running;
    /**
     * When true, the next load rewinds the decoder to the first frame, and a frame that arrives
     * while stopped is released instead of kept.
     */
    public boolean startFromFirstFrame;
    /**
     * True from issuing a request until setNextFrame runs, so that at most one frame is loading at
     * a time.
     */
    public boolean loadPending;
    /**
     * A frame that finished loading while playback was stopped, shown as soon as loading resumes.
     */
    public FrameTarget pendingFrame;
    public boolean cleared;
    public int bitmapByteSize;
    public int frameWidth;
    public int frameHeight;

    public GifFrameLoader(ImageLoader imageLoader, GifDecoder gifDecoder, int width, int height, Transformation<Bitmap> transformation, Bitmap firstFrame) {
        this(imageLoader.getBitmapPool(), ImageLoader.getRequestManager(imageLoader.getContext()), gifDecoder, null,
                buildRequestBuilder(ImageLoader.getRequestManager(imageLoader.getContext()), width, height), transformation, firstFrame);
    }

    public GifFrameLoader(BitmapRecyclePool bitmapPool, ImageRequestManager requestManager, GifDecoder gifDecoder,
                   Handler handler, ImageRequestBuilder<Bitmap> requestBuilder, Transformation<Bitmap> transformation, Bitmap firstFrame) {
        this.requestManager = requestManager;
        // Without a supplied handler, frames are delivered on the main looper through
        // FrameHandlerCallback.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new FrameHandlerCallback());
        }

        this.bitmapPool = bitmapPool;
        this.mainHandler = handler;
        this.requestBuilder = requestBuilder;
        this.gifDecoder = gifDecoder;
        // Must run after requestBuilder is assigned, because setTransformation applies the
        // transformation to it.
        this.setTransformation(transformation, firstFrame);
    }

    public static ImageRequestBuilder<Bitmap> buildRequestBuilder(ImageRequestManager requestManager, int targetWidth, int targetHeight) {
        // Frames skip the memory cache, use no disk cache strategy and are overridden to the
        // target size.
        return requestManager.asBitmap().apply(ImageRequestOptions.diskCacheStrategyOf(CacheStrategy.NONE).useAnimationPool(true).skipMemoryCache(true).override(targetWidth, targetHeight));
    }

    public static CacheKey createSignature() {
        // A random value gives each frame request its own signature, so no two loads share a cache
        // key.
        return new ObjectCacheKey(Math.random());
    }

    public void subscribe(FrameListener frameCallback) {
        if (this.cleared) {
            throw new IllegalStateException("Cannot subscribe to a cleared frame loader");
        } else if (this.callbacks.contains(frameCallback)) {
            throw new IllegalStateException("Cannot subscribe twice in a row");
        } else {
            // Playback starts only when the list was empty before this add, that is, with the
            // first subscriber.
            boolean start = this.callbacks.isEmpty();
            this.callbacks.add(frameCallback);
            if (start) {
                this.start();
            }

        }
    }

    public void unsubscribe(FrameListener frameCallback) {
        this.callbacks.remove(frameCallback);
        // Removing the last listener stops playback, but an in-flight request still completes into
        // pendingFrame.
        if (this.callbacks.isEmpty()) {
            this.stop();
        }

    }

    /**
     * @param transformation           The transformation to apply to each frame in the GIF.
     * @param firstFrame               The first frame, shown until another frame is ready.
     */
    public void setTransformation(Transformation<Bitmap> transformation, Bitmap firstFrame) {
        this.transformation = Checks.checkNotNull(transformation);
        this.fallbackFrame = Checks.checkNotNull(firstFrame);
        // The builder is replaced by one that applies the transformation to every decoded frame.
        this.requestBuilder = this.requestBuilder.apply(new ImageRequestOptions().transform(transformation));
        // Size and dimensions come from firstFrame only, so getWidth, getHeight and getByteSize
        // report its values.
        this.bitmapByteSize = BitmapUtils.getBitmapByteSize(firstFrame);
        this.frameWidth = firstFrame.getWidth();
        this.frameHeight = firstFrame.getHeight();
    }

    public Bitmap getCurrentFrame() {
        // After clear both fields are null, so this returns null.
        return this.displayedFrame != null ? this.displayedFrame.getResource() : this.fallbackFrame;
    }

    public int getCurrentIndex() {
        // Returns -1 until the first decoded frame is displayed.
        return this.displayedFrame != null ? this.displayedFrame.index : -1;
    }

    public Bitmap getFallbackFrame() {
        return this.fallbackFrame;
    }

    public int getFrameCount() {
        return this.gifDecoder.getFrameCount();
    }

    /**
     * 加载下一帧数据
     * 等数据加载结束会在 {@link FrameHandlerCallback#handleMessage(Message message)} 中回调 {@link #setNextFrame(FrameTarget)}
     * 然后在{@link #setNextFrame(FrameTarget)}中继续调用 {@link #loadNextFrame()} 加载下一帧
     */
    public final void loadNextFrame() {
        // Does nothing while stopped or while a request is in flight.
        if (running && !loadPending) {
            if (startFromFirstFrame) {
                Checks.checkArgument(pendingFrame == null, "Pending target must be null when starting from the first frame");
                gifDecoder.resetFrameIndex();
                startFromFirstFrame = false;
            }

            // A frame saved while stopped is shown at once instead of decoding a new one.
            if (pendingFrame != null) {
                FrameTarget temp = this.pendingFrame;
                this.pendingFrame = null;
                this.setNextFrame(temp);
            } else {
                loadPending = true;
                // The delay is read before advance, and the target takes the index after
                // advancing; for example, uptime 10000 ms and delay 100 give a targetTime of
                // 10100.
                int delay = this.gifDecoder.getNextDelay();
                long targetTime = SystemClock.uptimeMillis() + delay;
                this.gifDecoder.advance();
                this.pendingTarget = new FrameTarget(this.mainHandler, this.gifDecoder.getCurrentFrameIndex(), targetTime);
                // The decoder itself is the load source, and each request gets a fresh signature.
                this.requestBuilder.apply(ImageRequestOptions.signatureOf(createSignature()))
                        .load(this.gifDecoder).into(this.pendingTarget);
            }
        }
    }

    /**
     * 当loadNextFrame加载出的图片准备好后回调
     * 同时通知监听者，最后调用 {@link #loadNextFrame()}加载下一帧
     */
    @VisibleForTesting
    public void setNextFrame(FrameTarget next) {
        // Fires for every arriving frame, even one that is then discarded or saved.
        if (this.frameDisplayListener != null) {
            this.frameDisplayListener.onFrameDisplayed();
        }

        // Reset before branching, so that the loadNextFrame call at the end can issue a new
        // request.
        this.loadPending = false;
        // 如果已经清理了资源，就禁止重绘，并且直接进行资源回收
        if (this.cleared) {
            // After clear, an arriving frame is released through message 2 and never displayed.
            this.mainHandler.obtainMessage(2, next).sendToTarget();
        } else if (!this.running) {
            // 未运行时暂存该帧
            if (this.startFromFirstFrame) {
                // A frame from before a rewind to the first frame no longer fits, so it is
                // released.
                this.mainHandler.obtainMessage(2, next).sendToTarget();
            } else {
                this.pendingFrame = next;
            }
        } else {
            // 如果下一帧是有效的
            if (next.getResource() != null) {
                // The first real frame replaces the fallback bitmap, which is returned to the
                // pool.
                this.recycleFirstFrame();
                // 替换当前显示的帧
                FrameTarget previous = this.displayedFrame;
                this.displayedFrame = next;

                // 后向前循环触发回调方法
                for (int i = this.callbacks.size() - 1; i >= 0; --i) {
                    FrameListener cb = this.callbacks.get(i);
                    cb.onFrameAvailable();
                }

                if (previous != null) {
                    // 释放上一帧
                    this.mainHandler.obtainMessage(2, previous).sendToTarget();
                }
            }

            // 加载下一帧
            this.loadNextFrame();
        }

    }

    public void clear() {
        this.callbacks.clear();
        this.recycleFirstFrame();
        this.stop();
        if (this.displayedFrame != null) {
            this.requestManager.clear(this.displayedFrame);
            this.displayedFrame = null;
        }

        if (this.pendingTarget != null) {
            this.requestManager.clear(this.pendingTarget);
            this.pendingTarget = null;
        }

        if (this.pendingFrame != null) {
            this.requestManager.clear(this.pendingFrame);
            this.pendingFrame = null;
        }

        this.gifDecoder.clear();
        // Frames that complete after this point reach the cleared branch of setNextFrame and are
        // released.
        this.cleared = true;
    }

    public int getWidth() {
        return this.frameWidth;
    }

    public int getHeight() {
        return this.frameHeight;
    }

    public final void start() {
        // A second start while running is ignored; start also resets cleared, so subscribe works
        // again.
        if (!this.running) {
            this.running = true;
            this.cleared = false;
            this.loadNextFrame();
        }
    }

    public final void stop() {
        // Only stops new loads; an in-flight request still delivers its frame, which setNextFrame
        // keeps as pendingFrame.
        this.running = false;
    }

    public ByteBuffer getBuffer() {
        // Shares the decoder's data but blocks writes through the returned view, which has its own
        // position.
        return this.gifDecoder.getData().asReadOnlyBuffer();
    }

    public int getByteSize() {
        return this.bitmapByteSize + this.gifDecoder.getByteSize();
    }

    public final void recycleFirstFrame() {
        // Safe to call repeatedly, because the bitmap goes to the pool only once and the field is
        // then null.
        if (this.fallbackFrame != null) {
            this.bitmapPool.put(this.fallbackFrame);
            this.fallbackFrame = null;
        }

    }

    public interface FrameListener {
        void onFrameAvailable();
    }

    @VisibleForTesting
    public static class FrameTarget extends CustomLoadTarget<Bitmap> {

        public final Handler handler;
        public final int index;
        public final long targetTime;
        public Bitmap resource;

        public FrameTarget(Handler handler, int index, long targetTime) {
            this.handler = handler;
            this.index = index;
            this.targetTime = targetTime;
        }

        public Bitmap getResource() {
            return this.resource;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable LoadResult<? super Bitmap> transition) {
            this.resource = resource;
            Message msg = this.handler.obtainMessage(1, this);
            // Delivery is held until targetTime, so a frame that decodes early still waits out its
            // delay.
            this.handler.sendMessageAtTime(msg, this.targetTime);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // setNextFrame sees the null resource and skips displaying this target.
            this.resource = null;
        }
    }

    @VisibleForTesting
    public interface FrameDisplayListener {
        void onFrameDisplayed();
    }

    public class FrameHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 advances playback, while message 2 releases a target's resources through
            // the request manager.
            if (msg.what == 1) {
                FrameTarget target = (FrameTarget) msg.obj;
                GifFrameLoader.this.setNextFrame(target);
                return true;
            } else {
                if (msg.what == 2) {
                    FrameTarget target = (FrameTarget) msg.obj;
                    GifFrameLoader.this.requestManager.clear(target);
                }

                return false;
            }
        }
    }
}
