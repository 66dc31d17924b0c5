// Stands in for Lottie's image asset delegate (the real library needs androidx.appcompat and its resources).
package com.airbnb.lottie;

import android.graphics.Bitmap;

public interface ImageAssetDelegate {
    Bitmap fetchBitmap(LottieImageAsset asset);
}
