/*
 * Applies one fixed set of WebView settings used by the module's pages.
 */
package com.seldalor.dlhm_base.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtil {

    /**
     * Settings the module pages need: JavaScript for the "UnionSDK" bridge, DOM storage, pages
     * fitted to the view, and http resources inside https pages.
     */
    public static void initSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Uses cached resources as the HTTP cache headers allow, and the network otherwise.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
