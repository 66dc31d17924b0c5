package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A target of an image request: receives the loaded resource, and is told when it is cleared.
 */
public abstract class CustomLoadTarget<T> {

    public abstract void onResourceReady(T resource, LoadResult<? super T> transition);

    public abstract void onLoadCleared(Drawable placeholder);
}
