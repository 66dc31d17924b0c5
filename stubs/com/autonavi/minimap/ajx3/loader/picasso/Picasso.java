// Stands in for the map SDK's image loader (a fork of Picasso): decodes file and content URIs for real.
package com.autonavi.minimap.ajx3.loader.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Picasso {
    public enum LoadedFrom { MEMORY, DISK }

    final Context context;
    final LruCache cache;
    final List<RequestHandler> handlers;
    boolean shutdown;

    Picasso(Context context, LruCache cache, List<RequestHandler> handlers) {
        this.context = context;
        this.cache = cache;
        this.handlers = handlers;
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(this, new Request(uri));
    }

    public void shutdown() {
        if (shutdown) {
            return;
        }
        cache.clear();
        shutdown = true;
    }

    Bitmap decode(Request request) throws Exception {
        for (RequestHandler handler : handlers) {
            if (handler.canHandleRequest(request)) {
                RequestHandler.Result result = handler.load(request, 0);
                return result == null ? null : result.getBitmap();
            }
        }
        Uri uri = request.uri;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    public static class RequestCreator {
        private final Picasso picasso;
        private final Request request;

        RequestCreator(Picasso picasso, Request request) {
            this.picasso = picasso;
            this.request = request;
        }

        /**
         * Loads synchronously on the calling thread and calls the target before returning, unlike
         * Picasso, which loads in the background and calls targets on the main thread.
         */
        public void into(Target target) {
            target.onPrepareLoad(null);
            String key = request.uri.toString();
            Bitmap bitmap = picasso.cache.get(key);
            if (bitmap != null) {
                target.onBitmapLoaded(bitmap, LoadedFrom.MEMORY);
                return;
            }
            try {
                bitmap = picasso.shutdown ? null : picasso.decode(request);
            } catch (Exception e) {
                bitmap = null;
            }
            if (bitmap == null) {
                target.onBitmapFailed(null);
                return;
            }
            picasso.cache.set(key, bitmap);
            target.onBitmapLoaded(bitmap, LoadedFrom.DISK);
        }
    }

    public static class Builder {
        private final Context context;
        private final List<RequestHandler> handlers = new ArrayList<>();
        private LruCache cache;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addRequestHandler(RequestHandler handler) {
            handlers.add(handler);
            return this;
        }

        public Builder memoryCache(LruCache cache) {
            this.cache = cache;
            return this;
        }

        /**
         * With no memoryCache set, the cache stays null, unlike Picasso, whose build makes a
         * default memory cache.
         */
        public Picasso build() {
            return new Picasso(context, cache, handlers);
        }
    }
}
