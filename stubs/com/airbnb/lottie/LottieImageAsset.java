// Stands in for Lottie's image asset of a composition (the real library needs androidx.appcompat and its resources).
package com.airbnb.lottie;

public class LottieImageAsset {
    public final int width;
    public final int height;
    public final String id;
    public final String fileName;

    public LottieImageAsset(int width, int height, String id, String fileName) {
        this.width = width;
        this.height = height;
        this.id = id;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
