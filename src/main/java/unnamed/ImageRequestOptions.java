/*
 * Collects the options of one image request: cache strategy, signature, transformation, animation
 * pool, memory cache skipping and an override size. The static factories start a fresh set holding
 * one option, to pass to apply or to chain setters on.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Options of an image request. The setters change this object and return it; apply merges into a
 * new one, the other's set values winning.
 */
public class ImageRequestOptions {
    public CacheStrategy diskCacheStrategy;
    public CacheKey signature;
    public Transformation<Bitmap> transformation;
    public boolean useAnimationPool;
    public boolean skipMemoryCache;
    /**
     * -1 means no override; apply and the request treat any value up to 0 as unset and use the
     * source size.
     */
    public int overrideWidth = -1;
    public int overrideHeight = -1;

    public static ImageRequestOptions diskCacheStrategyOf(CacheStrategy strategy) {
        ImageRequestOptions options = new ImageRequestOptions();
        options.diskCacheStrategy = strategy;
        return options;
    }

    public static ImageRequestOptions signatureOf(CacheKey key) {
        ImageRequestOptions options = new ImageRequestOptions();
        options.signature = key;
        return options;
    }

    public ImageRequestOptions useAnimationPool(boolean use) {
        this.useAnimationPool = use;
        return this;
    }

    public ImageRequestOptions skipMemoryCache(boolean skip) {
        this.skipMemoryCache = skip;
        return this;
    }

    public ImageRequestOptions override(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    public ImageRequestOptions transform(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
        return this;
    }

    public ImageRequestOptions apply(ImageRequestOptions other) {
        ImageRequestOptions merged = new ImageRequestOptions();
        // Object options come from the other set when it has one, and otherwise keep this set's
        // value.
        merged.diskCacheStrategy = other.diskCacheStrategy != null ? other.diskCacheStrategy : diskCacheStrategy;
        merged.signature = other.signature != null ? other.signature : signature;
        merged.transformation = other.transformation != null ? other.transformation : transformation;
        // Flags are ORed, so once either set turns one on, the merged set keeps it on.
        merged.useAnimationPool = useAnimationPool || other.useAnimationPool;
        merged.skipMemoryCache = skipMemoryCache || other.skipMemoryCache;
        // Each side is merged on its own: this 100x200 with other 50x-1 gives 50x200.
        merged.overrideWidth = other.overrideWidth > 0 ? other.overrideWidth : overrideWidth;
        merged.overrideHeight = other.overrideHeight > 0 ? other.overrideHeight : overrideHeight;
        return merged;
    }
}
