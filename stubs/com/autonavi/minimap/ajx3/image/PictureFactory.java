// Stands in for the map SDK's picture factory: a bitmap becomes a drawable.
package com.autonavi.minimap.ajx3.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class PictureFactory {
    public static Drawable edit(Context context, Bitmap bitmap, PictureParams params) {
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
