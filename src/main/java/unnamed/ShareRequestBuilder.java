/*
 * Nested plain holder with the same five share fields: content, link, title, and a thumbnail as a
 * URL or a Bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public class ShareRequestBuilder {
    public static class ShareRequestParams {
        public String content;
        public String url;
        public String title;
        public String thumbUrl;
        public Bitmap thumbBitmap;
    }
}
