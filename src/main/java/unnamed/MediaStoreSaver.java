/*
 * Writes a bitmap as a full-quality JPEG into DCIM through MediaStore and reports the outcome once
 * to the callback, on the calling thread.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bailongma.global.AMapAppGlobal;

import java.io.OutputStream;

/**
 * Saves a picture as a JPEG in the shared DCIM collection through MediaStore (API 29 and up).
 */
public class MediaStoreSaver {
    public interface Callback {
        void onResult(boolean success);
    }

    public static void save(Bitmap bitmap, Callback callback) {
        ContentResolver resolver = AMapAppGlobal.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        // The name comes from the current time in milliseconds, e.g. IMG_1234.jpg.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        // The item stays pending, so other apps do not see it until writing is over.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        boolean success = false;
        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    // Fails if the stream can't be opened or if compress returns false.
                    success = out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                values.clear();
                // Clears the pending flag before deciding what to keep; a failed write is then
                // deleted.
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
                if (!success) {
                    resolver.delete(uri, null, null);
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
            success = false;
        }
        callback.onResult(success);
    }
}
