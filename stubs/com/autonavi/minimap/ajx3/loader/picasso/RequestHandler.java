// Stands in for the map SDK image loader's pluggable image source.
package com.autonavi.minimap.ajx3.loader.picasso;

import android.graphics.Bitmap;

import java.io.IOException;

public abstract class RequestHandler {
    public abstract boolean canHandleRequest(Request data);

    public abstract Result load(Request request, int networkPolicy) throws IOException;

    public static final class Result {
        private final Bitmap bitmap;

        /**
         * Drops loadedFrom, which Picasso's Result keeps.
         */
        public Result(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
