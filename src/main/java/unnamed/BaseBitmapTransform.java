/*
 * Adapts a pool-based bitmap transform to Transformation. Subclasses implement the pool variant
 * and the disk-cache key, and the generic methods delegate to them through the image loader's
 * pool.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

/**
 * A bitmap transformation done through the image loader's bitmap pool.
 */
public abstract class BaseBitmapTransform implements Transformation<Bitmap> {

    public abstract Bitmap transform(BitmapRecyclePool pool, Bitmap toTransform, int outWidth, int outHeight);

    public abstract void updateDiskCacheKey(MessageDigest messageDigest);

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        Bitmap result = transform(ImageLoader.get(context).getBitmapPool(), source, outWidth, outHeight);
        // Hands back the original resource when the subclass returned the source bitmap unchanged;
        // otherwise wraps the new bitmap in a lambda resource.
        return result == source ? resource : () -> result;
    }

    @Override
    public void updateDigest(MessageDigest digest) {
        updateDiskCacheKey(digest);
    }
}
