package unnamed;

import android.graphics.Bitmap;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Starts image requests and keeps what each target was given, so that clearing a target hands its
 * bitmap back to the pool.
 */
public class ImageRequestManager {
    public final ImageLoader imageLoader;
    public final Map<CustomLoadTarget<?>, Object> delivered = new IdentityHashMap<>();

    public ImageRequestManager(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageRequestBuilder<Bitmap> asBitmap() {
        return new ImageRequestBuilder<>(this, new ImageRequestOptions());
    }

    public synchronized void track(CustomLoadTarget<?> target, Object resource) {
        delivered.put(target, resource);
    }

    public void clear(CustomLoadTarget<?> target) {
        Object resource;
        synchronized (this) {
            resource = delivered.remove(target);
        }
        target.onLoadCleared(null);
        if (resource instanceof Bitmap) {
            imageLoader.getBitmapPool().put((Bitmap) resource);
        }
    }
}
