/*
 * Adapts a LottieAnimationView to the LottieOperator interface so callers can drive animations
 * through plain View references. Most methods cast the given view and forward to one
 * LottieAnimationView call, while a few combine steps: loadAnimation builds asset paths under
 * "lottie/ajx", playBetween picks a progress window and direction, and scaleAndPlay derives a
 * scale factor before playing. download and loadComposition run asynchronously and report through
 * the supplied callbacks, and findJsonFile is a plain file-system search that needs no view.
 */
package unnamed;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.autonavi.utils.os.UiExecutor;
import com.bailongma.router.interfaces.annotation.RouterService;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a singleton service for both LottieOperator and ServiceMarker. Every method that
 * takes a View does nothing unless that view is a LottieAnimationView, so callers may pass any
 * View.
 */
@RouterService(interfaces = {LottieOperator.class, ServiceMarker.class}, priority = 2900, singleton = true)
public class LottieViewHelper extends AppModule implements LottieOperator {

    // Appended to the animation file's parent directory by loadAnimation when no image folder is
    // given, yielding a path such as "lottie/ajx/a/images".
    public static final String IMAGES_FOLDER = File.separator + "images";


    @Override
    public View createView() {
        // Uses the application context, so the created view holds no reference to an Activity.
        return new LottieAnimationView(mAppContext.getContext().getApplicationContext());
    }

    @Override
    public void setAnimation(View lottieAnimView, final String url) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        lavAnimationView.setAnimation(url);

    }

    @Override
    public void pauseAnimation(View lottieAnimView) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        lavAnimationView.pauseAnimation();
    }

    @Override
    public void resumeAnimation(View lottieAnimView) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        lavAnimationView.resumeAnimation();
    }

    @Override
    public void playAnimation(View lottieAnimView) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        lavAnimationView.playAnimation();
    }

    @Override
    public void clearAnimation(View lottieAnimView) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        // Calls clearAnimation through the View reference, so no cast is needed here.
        lottieAnimView.clearAnimation();
    }

    @Override
    public void cancelAnimation(View lottieAnimView) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        lavAnimationView.cancelAnimation();
    }

    @Override
    public void setProgress(View lottieAnimView, float progress) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        lavAnimationView.setProgress(progress);
    }

    @Override
    public void cancelAndSetProgress(View lottieAnimView, float progress) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        // Cancelling first stops a running animator, which would otherwise keep advancing and
        // overwrite the progress set on the next line.
        lavAnimationView.cancelAnimation();
        lavAnimationView.setProgress(progress);
    }

    @Override
    public void reverseAnimationSpeed(View lottieAnimView) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        lavAnimationView.reverseAnimationSpeed();
    }


    @Override
    public void addAnimatorListener(View lottieAnimView, Animator.AnimatorListener lavAnimatorListener) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        lavAnimationView.addAnimatorListener(lavAnimatorListener);
    }

    @Override
    public void removeAnimatorListener(View lottieAnimView, Animator.AnimatorListener lavAnimatorListener) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        lavAnimationView.removeAnimatorListener(lavAnimatorListener);
    }

    @Override
    public void setImageAssetDelegate(View lottieAnimView, final ImageAssetCallback imageAssetCallback) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        // Lottie asks this delegate for each image asset; the request is forwarded by the asset's
        // file name, and a null callback yields a null bitmap.
        lavAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Nullable
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                if (null != imageAssetCallback) {
                    return imageAssetCallback.getBitmap(asset.getFileName());
                }
                return null;
            }
        });
    }

    @Override
    public void download(String url, String path, final DownloadCallback downloadCallback) {
        // Builds the download request as a JSON string; the channel and priority values are passed
        // through unchanged to the network service.
        JSONObject dlJson = new JSONObject();
        try {
            dlJson.put("url", url);
            dlJson.put("file_path", path);
            dlJson.put("channel", 1);
            dlJson.put("priority", 50);
        } catch (JSONException e) {
        }

        // Only success and error reach the caller; progress and response headers are received but
        // ignored, and a null downloadCallback makes the download silent.
        ServiceLocator.getService(NetworkBridge.class).setConfig(dlJson.toString(), new DownloadListener() {
            @Override
            public void onSuccess(NetworkResult downloadTask) {
                if (null != downloadCallback) {
                    downloadCallback.onFinish();
                }
            }

            @Override
            public void onError(int errorType, int errorCode) {
                if (null != downloadCallback) {
                    downloadCallback.onError();
                }
            }

            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onResponse(long length, Map<String, List<String>> headers, int code) {

            }
        });
    }

    @Override
    public void loadAnimation(View lottieAnimView, String fileName, String imageFolder, float progress) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        try {
            // Ensures exactly one separator after the "lottie/ajx" prefix, e.g. fileName
            // "a/data.json" and "/a/data.json" both give "lottie/ajx/a/data.json".
            String animationPath = "lottie/ajx" + fileName;
            if (!fileName.startsWith(File.separator)) {
                animationPath = "lottie/ajx" + File.separator + fileName;
            }
            if (!TextUtils.isEmpty(imageFolder)) {
                // Same normalisation for the image folder plus a trailing separator, e.g. "imgs"
                // becomes "lottie/ajx/imgs/".
                String tempFolder = "lottie/ajx" + imageFolder;
                if (!imageFolder.startsWith(File.separator)) {
                    tempFolder = "lottie/ajx" + File.separator + imageFolder;
                }
                if (!tempFolder.endsWith(File.separator)) {
                    tempFolder += File.separator;
                }
                // The folder is set here on every call, so any earlier setImageAssetsFolder on
                // this view is replaced.
                lavAnimationView.setImageAssetsFolder(tempFolder);
            } else {
                // Without an explicit folder, images sit in an "images" folder next to the animation file
                lavAnimationView.setImageAssetsFolder(animationPath.substring(0, animationPath.lastIndexOf("/")) + IMAGES_FOLDER);
            }
            lavAnimationView.setAnimation(animationPath);
            // Caching the composition lets later loads of the same animation path reuse the parsed
            // result.
            lavAnimationView.setCacheComposition(true);
            // Progress is applied after setAnimation so it targets the newly loaded composition.
            lavAnimationView.setProgress(progress);
        } catch (Exception e) {

        }
    }

    @Override
    public void playBetween(View lottieAnimView, float fromProcess, float toProcess) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        // A reversed pair is normalised into an ascending window; e.g. from 0.8 to 0.2 sets the
        // window 0.2–0.8 and negates the current speed so playback runs backwards.
        if (fromProcess < toProcess) {
            lavAnimationView.setMinAndMaxProgress(fromProcess, toProcess);
            // Forward playback forces speed 1 rather than keeping any earlier speed.
            lavAnimationView.setSpeed(1f);
        } else {
            lavAnimationView.setMinAndMaxProgress(toProcess, fromProcess);
            // reverseAnimationSpeed negates whatever speed is currently set rather than setting a
            // fixed negative value.
            lavAnimationView.reverseAnimationSpeed();
        }
        lavAnimationView.playAnimation();
    }

    @Override
    public void scaleAndPlay(View lottieAnimView, float startProgress, float durationTime, boolean shouldLoop) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        // The scale is 80 divided by startProgress when it is positive and not above durationTime,
        // else 80 divided by durationTime; e.g. (40, 100) gives 2, (0, 160) gives 0.5, and if
        // neither is positive the scale is left unchanged.
        if (durationTime >= startProgress && startProgress > 0) {
            float scale = 80 / startProgress;
            lavAnimationView.setScaleX(scale);
            lavAnimationView.setScaleY(scale);
        } else if (durationTime > 0) {
            float scale = 80 / durationTime;
            lavAnimationView.setScaleX(scale);
            lavAnimationView.setScaleY(scale);
        }
        lavAnimationView.loop(shouldLoop);
        lavAnimationView.playAnimation();
    }

    @Override
    public void reset(View lottieAnimView) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        // Undoes scaleAndPlay's scaling and returns the view to the first frame with CENTER_CROP
        // scaling.
        lavAnimationView.setScaleY(1f);
        lavAnimationView.setScaleX(1f);
        lavAnimationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lavAnimationView.setProgress(0.0f);
    }


    @Override
    public void enableMergePaths(View lottieAnimView, boolean enabled) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        lavAnimationView.enableMergePathsForKitKatAndAbove(enabled);
    }

    @Override
    public void setIgnoreDisabledSystemAnimations(View lottieAnimView, boolean ignoreSystemAnim) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        lavAnimationView.setIgnoreDisabledSystemAnimations(ignoreSystemAnim);
    }

    @Override
    public void loadComposition(View lottieAnimView, String jsonString, final CompositionCallback callback) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        final LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        // Parsing is asynchronous; a null composition or null callback ends the load without
        // touching the view.
        LottieComposition.Factory.fromJsonString(jsonString, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                if (composition == null || callback == null) {
                    return;
                }
                // Posted to the UI thread because the view must be updated there; the callback
                // receives the image count before the composition is applied.
                UiExecutor.post(() -> {
                    callback.onLoaded(lottieAnimView, composition.getImages().size());
                    lavAnimationView.setComposition(composition);
                });
            }
        });
    }


    @Override
    public File findJsonFile(String rootPath) {
        // Depth-first search in listing order that returns the first non-hidden ".json" file,
        // descending into subdirectories as it meets them; a missing path or a regular file
        // returns null.
        File rootDir = new File(rootPath);
        if (rootDir.exists() && rootDir.isDirectory()) {
            File[] fileArray = rootDir.listFiles();
            // A directory that cannot be listed is skipped.
            if (fileArray == null) {
                return null;
            }
            for (File item : fileArray) {
                if (!item.isDirectory()) {
                    // The extension check lowercases the path, so "Data.JSON" matches, while names
                    // starting with a dot are skipped.
                    if (item.getAbsolutePath().toLowerCase().endsWith(".json")
                            && !item.getName().toLowerCase().startsWith(".")) {
                        return item;
                    }
                } else {
                    // A subdirectory's result is returned only when non-null, so an empty subtree
                    // lets the loop continue with later entries.
                    File subDir = findJsonFile(item.getAbsolutePath());
                    if (subDir != null) {
                        return subDir;
                    }
                }
            }
        }
        return null;
    }


    @Override
    public void setScaleType(View lottieAnimView, ImageView.ScaleType scaleType) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        lavAnimationView.setScaleType(scaleType);
    }

    // Values are expected within 0–1 as the annotations declare; they are passed to Lottie without
    // further checks.
    @Override
    public void setMinAndMaxProgress(View lottieAnimView, @FloatRange(from = 0.0, to = 1.0) float minProgress, @FloatRange(from = 0.0, to = 1.0) float maxProgress) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        lavAnimationView.setMinAndMaxProgress(minProgress, maxProgress);
    }

    @Override
    public void setSpeed(View lottieAnimView, float speed) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        // A negative speed plays backwards; playBetween also changes speed, so later calls
        // override each other.
        lavAnimationView.setSpeed(speed);
    }

    @Override
    public void loop(View lottieAnimView, boolean shouldLoop) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        // Lottie applies the looping flag to the next and any current playback.
        lavAnimationView.loop(shouldLoop);
    }

    @Override
    public void setImageAssetsFolder(View lottieAnimView, String assetsFolder) {
        if (!(lottieAnimView instanceof LottieAnimationView)){
            return;
        }
        LottieAnimationView lavAnimationView = (LottieAnimationView) lottieAnimView;
        // Call this after loadAnimation, which sets its own image folder and would replace this
        // value.
        lavAnimationView.setImageAssetsFolder(assetsFolder);
    }
}
