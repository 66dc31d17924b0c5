package unnamed;

import android.graphics.Bitmap;

/**
 * A pool of bitmaps for reuse: get gives a bitmap of the asked size and config, put hands one back.
 */
public interface BitmapPool {
    Bitmap get(int width, int height, Bitmap.Config config);

    void put(Bitmap bitmap);
}
