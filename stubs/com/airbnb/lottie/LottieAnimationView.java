// Stands in for Lottie's animation view (the real library needs androidx.appcompat and its resources): an ImageView
// that keeps the animation, its playback state and settings so they read back; no frames are rendered.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.ImageView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LottieAnimationView extends ImageView {
    public final List<Animator.AnimatorListener> animatorListeners = new ArrayList<>();
    public String animationName;
    public String imageAssetsFolder;
    public ImageAssetDelegate imageAssetDelegate;
    public LottieComposition composition;
    public boolean cacheComposition = true;
    public boolean animating;
    public boolean mergePaths;
    public boolean ignoreDisabledSystemAnimations;
    public float progress;
    public float speed = 1f;
    public float minProgress = 0f;
    public float maxProgress = 1f;
    public int repeatCount;

    public LottieAnimationView(Context context) {
        super(context);
    }

    /** Loads the composition from the named asset; a missing or bad asset leaves none. */
    public void setAnimation(String assetName) {
        // The asset loads synchronously here, whereas Lottie loads an asset on a background task
        // and sets the composition when it is ready.
        animationName = assetName;
        composition = null;
        try (InputStream in = getContext().getAssets().open(assetName)) {
            composition = LottieComposition.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            android.util.Log.w("LOTTIE", "Unable to load composition " + assetName, e);
        }
    }

    public void setComposition(LottieComposition composition) {
        this.composition = composition;
    }

    public void playAnimation() {
        animating = true;
    }

    public void resumeAnimation() {
        animating = true;
    }

    public void pauseAnimation() {
        animating = false;
    }

    public void cancelAnimation() {
        animating = false;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void reverseAnimationSpeed() {
        speed = -speed;
    }

    public void setMinAndMaxProgress(float minProgress, float maxProgress) {
        if (minProgress > maxProgress) {
            throw new IllegalArgumentException("minProgress must be <= maxProgress");
        }
        this.minProgress = minProgress;
        this.maxProgress = maxProgress;
    }

    public void loop(boolean loop) {
        repeatCount = loop ? ValueAnimator.INFINITE : 0;
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        // Listeners are only stored and never called. Lottie notifies them as the animation
        // starts, repeats, ends or is cancelled.
        animatorListeners.add(listener);
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        animatorListeners.remove(listener);
    }

    public void setImageAssetDelegate(ImageAssetDelegate delegate) {
        imageAssetDelegate = delegate;
    }

    public void setImageAssetsFolder(String folder) {
        imageAssetsFolder = folder;
    }

    public void setCacheComposition(boolean cacheComposition) {
        this.cacheComposition = cacheComposition;
    }

    public void enableMergePathsForKitKatAndAbove(boolean enable) {
        mergePaths = enable;
    }

    public void setIgnoreDisabledSystemAnimations(boolean ignore) {
        ignoreDisabledSystemAnimations = ignore;
    }
}
