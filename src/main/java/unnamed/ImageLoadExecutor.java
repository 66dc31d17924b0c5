/*
 * Subclasses the default image executor and overrides both load overloads, each passing straight
 * through to the parent. The behaviour is therefore the same as the default executor.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.image.ImageCache;
import com.autonavi.minimap.ajx3.image.PictureParams;
import com.autonavi.minimap.ajx3.loader.DefaultImageExecutor;
import com.autonavi.minimap.ajx3.loader.ImageCallback;

public class ImageLoadExecutor extends DefaultImageExecutor {
    /**
     * Callback form: the result reaches imageCallback rather than being returned.
     */
    @Override
    public void doLoadImage(@NonNull Context context, @NonNull PictureParams pictureParams, @NonNull ImageCallback imageCallback) {
        super.doLoadImage(context, pictureParams, imageCallback);
    }

    /**
     * Returning form: hands back whatever ImageCache.Image the parent produces.
     */
    @Override
    public ImageCache.Image doLoadImage(@NonNull Context context, @NonNull PictureParams pictureParams) {
        return super.doLoadImage(context, pictureParams);
    }
}
