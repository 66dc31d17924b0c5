// Stands in for the ajx3 UI engine's image cache; Image is a loaded picture.
package com.autonavi.minimap.ajx3.image;

import android.graphics.Bitmap;

public class ImageCache {

    public static class Image {
        public final Bitmap bitmap;

        public Image(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
