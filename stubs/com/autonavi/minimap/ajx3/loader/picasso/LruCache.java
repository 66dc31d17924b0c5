// Stands in for the map SDK image loader's memory cache: bitmaps by key, bounded in bytes.
package com.autonavi.minimap.ajx3.loader.picasso;

import android.graphics.Bitmap;

public class LruCache {
    private final android.util.LruCache<String, Bitmap> map;

    public LruCache(int maxBytes) {
        map = new android.util.LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap get(String key) {
        return map.get(key);
    }

    public void set(String key, Bitmap bitmap) {
        map.put(key, bitmap);
    }

    public void clear() {
        map.evictAll();
    }
}
