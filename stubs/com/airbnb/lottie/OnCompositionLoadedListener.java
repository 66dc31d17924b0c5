// Stands in for Lottie's composition listener (the real library needs androidx.appcompat and its resources).
package com.airbnb.lottie;

public interface OnCompositionLoadedListener {
    void onCompositionLoaded(LottieComposition composition);
}
