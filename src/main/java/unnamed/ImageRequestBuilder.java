package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

/**
 * One image request: its options and model. into decodes the model (a GIF decoder gives its next
 * frame, a bitmap itself), transforms it to the override size and hands it to the target.
 */
public class ImageRequestBuilder<T> {
    public final ImageRequestManager requestManager;
    public final ImageRequestOptions options;
    public Object model;

    public ImageRequestBuilder(ImageRequestManager requestManager, ImageRequestOptions options) {
        this.requestManager = requestManager;
        this.options = options;
    }

    /** Returns a new builder with the options merged, so this one keeps its own. */
    public ImageRequestBuilder<T> apply(ImageRequestOptions other) {
        ImageRequestBuilder<T> copy = new ImageRequestBuilder<>(requestManager, options.apply(other));
        copy.model = model;
        return copy;
    }

    public ImageRequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <Y extends CustomLoadTarget<T>> Y into(Y target) {
        Bitmap bitmap = model instanceof GifDecoder ? ((GifDecoder) model).getNextFrame() : (Bitmap) model;
        if (bitmap == null) {
            // The load failed: the target gets nothing.
            return target;
        }
        if (options.transformation != null) {
            final Bitmap source = bitmap;
            int width = options.overrideWidth > 0 ? options.overrideWidth : source.getWidth();
            int height = options.overrideHeight > 0 ? options.overrideHeight : source.getHeight();
            bitmap = options.transformation.transform(requestManager.imageLoader.getContext(), () -> source, width, height).get();
        }
        requestManager.track(target, bitmap);
        target.onResourceReady((T) bitmap, null);
        return target;
    }
}
