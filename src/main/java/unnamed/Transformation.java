package unnamed;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Changes a resource to fit an output size; its digest takes part in the cache key.
 */
public interface Transformation<T> {
    Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);

    void updateDigest(MessageDigest digest);
}
