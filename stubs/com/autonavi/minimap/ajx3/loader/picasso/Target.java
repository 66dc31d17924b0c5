// Stands in for the map SDK image loader's load callback (it also takes GIF drawables).
package com.autonavi.minimap.ajx3.loader.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import pl.droidsonroids.gif.GifDrawable;

public interface Target {
    void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

    void onBitmapFailed(Drawable errorDrawable);

    void onPrepareLoad(Drawable placeHolderDrawable);

    void onGifDrawableLoaded(GifDrawable gifDrawable, Picasso.LoadedFrom from);
}
