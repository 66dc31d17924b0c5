/*
 * Base class for an image load destination, holding the request, the cancel, clear and ready
 * flags, the tags and the override size. Subclasses supply onResourceReady and onLoadCleared. The
 * loaded resource is held only weakly.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

public abstract class ImageTarget<T> {

    public boolean cancelled;
    public boolean cleared;
    public boolean ready;
    public Object tag;
    public TargetRequest request;
    public WeakReference<T> resourceRef;
    public String debugTag;
    public SizeDeterminer sizeDeterminer;
    public int overrideHeight;
    public int overrideWidth;

    /**
     * Its referent is always null, so it serves only to carry the target field.
     */
    public static class TargetReference<M> extends WeakReference<M> {

        public ImageTarget target;

        protected TargetReference() {
            super(null);
        }
    }

    /**
     * 当图片加载完成时回调,在子类中实现加载完成图片需要的逻辑
     */
    public abstract void onResourceReady(final Bitmap resource, SizeDeterminer.Transition transition);

    public boolean isReady() {
        return ready;
    }

    /**
     * 当图片被取消加载时回调
     */
    public abstract void onLoadCleared();

    public SizeDeterminer.Size getSize() {
        // Requires request to be set first, or this throws a NullPointerException.
        return request.size;
    }

    public TargetRequest getRequest() {
        return request;
    }

    /**
     * 返回加载好的资源
     */
    public T getResource() {
        // Null when no reference is set or after the resource has been garbage-collected.
        return resourceRef == null ? null : resourceRef.get();
    }

    /**
     * 将target标记为已取消
     */
    public void cancel() {
        // Only sets the flag; any code that should stop must check isCancelled.
        cancelled = true;
    }

    public String getDebugTag() {
        return debugTag;
    }

    public Object getTag() {
        return tag;
    }

    public int getOverrideWidth() {
        return this.overrideWidth;
    }

    public SizeDeterminer getSizeDeterminer() {
        return sizeDeterminer;
    }

    public int getOverrideHeight() {
        return this.overrideHeight;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
