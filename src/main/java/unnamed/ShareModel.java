/*
 * Plain holder for share fields: text, link, title, and a thumbnail given as a URL or a Bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public class ShareModel {
    public static class ShareParams {
        public String content;
        public String url;
        public String title;
        public String thumbUrl;
        public Bitmap thumbBitmap;
    }
}
