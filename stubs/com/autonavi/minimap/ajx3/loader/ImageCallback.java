// Stands in for the ajx3 UI engine's image load callback.
package com.autonavi.minimap.ajx3.loader;

import com.autonavi.minimap.ajx3.image.ImageCache;

public interface ImageCallback {
    void onBitmapLoaded(ImageCache.Image image);

    void onBitmapFailed();
}
