/*
 * Callbacks through which the modules reach the game or host. An implementation is registered
 * through ISdkInterface.registerAssemble and read back with IBaseProvider.getGlobalAction.
 */
package com.seldalor.base_api.base;

import android.webkit.WebView;

/**
 * What the game or host exposes to the modules: identity of the SDK and the actions a page may ask for.
 */
public interface ISdkGlobalAction {

    String getSdkType();

    /**
     * Text shared by the page's shareGame; empty means nothing to share.
     */
    String getShareInfo();

    /**
     * Forwards a call that a web page makes into native code, with the method name and its
     * arguments as a JSON string.
     */
    void jsInvokeNativeMethod(WebView webView, String method, String jsonStr);

    String getParamExtra();

    /**
     * Logs the current user out of the SDK.
     */
    void logout();

    String getSdkVersion();

    String getVirtualCode();

    String getAdId();
}
