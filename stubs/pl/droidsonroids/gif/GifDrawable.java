// Stands in for pl.droidsonroids.gif.GifDrawable (the real one needs native libraries): an animated drawable type.
package pl.droidsonroids.gif;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class GifDrawable extends Drawable implements Animatable {
}
