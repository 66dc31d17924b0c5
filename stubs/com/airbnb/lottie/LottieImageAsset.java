// Stands in for Lottie's image asset of a composition (the real library needs androidx.appcompat and its resources).
package com.airbnb.lottie;

public class LottieImageAsset {
    public final String fileName;

    public LottieImageAsset(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
