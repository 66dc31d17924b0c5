// Stands in for the ajx3 UI engine's default image executor: decodes the picture file the parameters name.
package com.autonavi.minimap.ajx3.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.autonavi.minimap.ajx3.image.ImageCache;
import com.autonavi.minimap.ajx3.image.PictureParams;

public class DefaultImageExecutor {

    public void doLoadImage(Context context, PictureParams pictureParams, ImageCallback imageCallback) {
        ImageCache.Image image = doLoadImage(context, pictureParams);
        if (image != null) {
            imageCallback.onBitmapLoaded(image);
        } else {
            imageCallback.onBitmapFailed();
        }
    }

    public ImageCache.Image doLoadImage(Context context, PictureParams pictureParams) {
        Bitmap bitmap = pictureParams.url == null ? null : BitmapFactory.decodeFile(pictureParams.url);
        return bitmap == null ? null : new ImageCache.Image(bitmap);
    }
}
