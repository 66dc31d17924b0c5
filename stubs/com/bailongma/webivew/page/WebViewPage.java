// Stands in for the host's web view page: its content view, and the safe-URL config the host keeps for web pages.
package com.bailongma.webivew.page;

import android.view.View;

import unnamed.BasePage;

public class WebViewPage extends BasePage {
    private static String safeConfig;
    private final View contentView;

    public WebViewPage(View contentView) {
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }

    public static String getSafeConfig() {
        return safeConfig;
    }

    public static void setSafeConfig(String config) {
        safeConfig = config;
    }
}
