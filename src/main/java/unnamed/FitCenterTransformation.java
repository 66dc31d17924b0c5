/*
 * Bitmap transformation that delegates to TransformationUtils.fitCenter for the requested output
 * size. Every instance equals every other one and writes the same fixed ID bytes into the disk
 * cache key.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

public class FitCenterTransformation extends BaseBitmapTransform {

    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.FitCenter".getBytes(CacheKey.CHARSET);

    @Override
    public boolean equals(Object object) {
        return object instanceof FitCenterTransformation;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public Bitmap transform(@NonNull BitmapRecyclePool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public int hashCode() {
        // A constant hash keeps the equals/hashCode contract, since equals treats any two
        // instances as equal.
        return 1572326941;
    }
}
