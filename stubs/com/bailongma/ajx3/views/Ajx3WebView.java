// Stands in for the ajx3 engine's web view widget: a real WebView that keeps the encoded URLs it is
// given and counts the JS error events it is asked to send.
package com.bailongma.ajx3.views;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import unnamed.IWebViewCache;

public class Ajx3WebView extends WebView {
    public final Map<String, String> cachedUrls = new HashMap<>();
    public int jsErrors;

    public Ajx3WebView(Context context) {
        super(context);
    }

    public IWebViewCache getWebViewCache() {
        return cachedUrls::put;
    }

    public void invokeJsError() {
        ++jsErrors;
    }
}
