package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The bitmap pool: keeps the mutable bitmaps put back and hands one out again, cleared, when the
 * same size and config is asked for; otherwise creates a new one.
 */
public class BitmapRecyclePool implements BitmapPool {
    public final List<Bitmap> pooled = new ArrayList<>();

    @Override
    public synchronized Bitmap get(int width, int height, Bitmap.Config config) {
        for (int i = 0; i < pooled.size(); i++) {
            Bitmap bitmap = pooled.get(i);
            if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                pooled.remove(i);
                bitmap.eraseColor(0);
                return bitmap;
            }
        }
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public synchronized void put(Bitmap bitmap) {
        if (bitmap.isMutable() && !bitmap.isRecycled() && !pooled.contains(bitmap)) {
            pooled.add(bitmap);
        }
    }
}
