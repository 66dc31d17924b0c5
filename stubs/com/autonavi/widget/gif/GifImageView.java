// Stands in for the map SDK's GIF image view: plays or pauses an animated drawable.
package com.autonavi.widget.gif;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public void play() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    public void pause() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).stop();
        }
    }
}
