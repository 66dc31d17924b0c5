/*
 * Byte size of a bitmap's allocation, possibly larger than its pixels after reuse.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Bitmap sizes.
 */
public final class BitmapUtils {

    public static int getBitmapByteSize(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }
}
