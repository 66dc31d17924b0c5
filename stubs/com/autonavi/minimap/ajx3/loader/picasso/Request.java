// Stands in for the map SDK image loader's load request.
package com.autonavi.minimap.ajx3.loader.picasso;

import android.net.Uri;

public class Request {
    public final Uri uri;
    public int targetWidth;
    public int targetHeight;

    public Request(Uri uri) {
        this.uri = uri;
    }

    public boolean hasSize() {
        return targetWidth != 0 || targetHeight != 0;
    }
}
