/*
 * No-op base for ISdkGlobalAction: each getter returns an empty string and the JavaScript call
 * handler does nothing, so subclasses override only what they use.
 */
package com.seldalor.base_api.base;

import android.webkit.WebView;

public abstract class AbsSdkGlobalAction implements ISdkGlobalAction {


    @Override
    public String getSdkType() {
        return "";
    }

    @Override
    public String getShareInfo() {
        return "";
    }

    @Override
    public void jsInvokeNativeMethod(WebView webView, String method, String jsonStr) {

    }

    @Override
    public String getParamExtra() {
        return "";
    }
}
