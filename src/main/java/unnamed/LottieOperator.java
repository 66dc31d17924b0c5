/*
 * Describes a service that creates Lottie animation views and drives them. The views are passed
 * around as plain View objects, so callers need no Lottie types. Besides playback and progress
 * control, it downloads animation files, finds an animation's JSON under a folder and parses a
 * composition from a JSON string. Image assets and results come back through the three nested
 * callbacks.
 */
package unnamed;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * The Lottie animation service: makes Lottie views and controls them through plain Views.
 */
public interface LottieOperator {

    View createView();

    void setAnimation(View lottieAnimView, String url);

    void pauseAnimation(View lottieAnimView);

    void resumeAnimation(View lottieAnimView);

    void playAnimation(View lottieAnimView);

    void clearAnimation(View lottieAnimView);

    void cancelAnimation(View lottieAnimView);

    void setProgress(View lottieAnimView, float progress);

    /**
     * One call for both steps, so the animation stops before its progress is set.
     */
    void cancelAndSetProgress(View lottieAnimView, float progress);

    void reverseAnimationSpeed(View lottieAnimView);

    void addAnimatorListener(View lottieAnimView, Animator.AnimatorListener listener);

    void removeAnimatorListener(View lottieAnimView, Animator.AnimatorListener listener);

    /**
     * Asset bitmaps for this view are then asked of the callback by file name.
     */
    void setImageAssetDelegate(View lottieAnimView, ImageAssetCallback imageAssetCallback);

    /**
     * Reports the result of fetching url into path through onFinish or onError.
     */
    void download(String url, String path, DownloadCallback downloadCallback);

    /**
     * Loads by file name and image folder and starts at the given progress.
     */
    void loadAnimation(View lottieAnimView, String fileName, String imageFolder, float progress);

    void playBetween(View lottieAnimView, float fromProcess, float toProcess);

    void scaleAndPlay(View lottieAnimView, float startProgress, float durationTime, boolean shouldLoop);

    void reset(View lottieAnimView);

    void enableMergePaths(View lottieAnimView, boolean enabled);

    void setIgnoreDisabledSystemAnimations(View lottieAnimView, boolean ignoreSystemAnim);

    /**
     * Parses the composition from a JSON string rather than a file, then reports the view and its
     * image asset count.
     */
    void loadComposition(View lottieAnimView, String jsonString, CompositionCallback callback);

    /**
     * Returns a file found under rootPath; the method signature gives no rule for what happens
     * when none is found.
     */
    File findJsonFile(String rootPath);

    void setScaleType(View lottieAnimView, ImageView.ScaleType scaleType);

    void setMinAndMaxProgress(View lottieAnimView, float minProgress, float maxProgress);

    void setSpeed(View lottieAnimView, float speed);

    void loop(View lottieAnimView, boolean shouldLoop);

    void setImageAssetsFolder(View lottieAnimView, String assetsFolder);

    /** Gives the bitmap of an image asset, by its file name. */
    interface ImageAssetCallback {
        Bitmap getBitmap(String fileName);
    }

    /** Told when a download ends. */
    interface DownloadCallback {
        void onFinish();

        void onError();
    }

    /** Told when a composition is parsed, with its number of image assets. */
    interface CompositionCallback {
        void onLoaded(View view, int imageCount);
    }
}
