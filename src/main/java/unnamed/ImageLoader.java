/*
 * Keeps one image loader for the process, created on first use and returned to every later caller
 * whatever context it passes.
 */
package unnamed;

import android.content.Context;

/**
 * The app-wide image loader: holds the application context, the bitmap pool and the request manager.
 */
public class ImageLoader {
    public static ImageLoader instance;

    public final Context context;
    public final BitmapRecyclePool bitmapPool = new BitmapRecyclePool();
    public final ImageRequestManager requestManager = new ImageRequestManager(this);

    public ImageLoader(Context context) {
        // The application context is held rather than the one passed in, so the shared loader does
        // not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader get(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public static ImageRequestManager getRequestManager(Context context) {
        return get(context).requestManager;
    }

    public BitmapRecyclePool getBitmapPool() {
        return bitmapPool;
    }

    public Context getContext() {
        return context;
    }
}
