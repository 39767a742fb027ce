// Stand-in for the WeChat sign-in (the WeChat app's authorisation through its OpenSDK), which no
// registry serves. With no WeChat app here it answers at once, on the main thread, with the code
// that the stand-in platform server accepts for cmd 109 (WechatLoginRequest).
package com.tencent.mm.opensdk;

import android.app.Activity;

public final class WechatSignIn {
    /** The code a real sign-in would hand back once the user agrees in WeChat. */
    public static final String CODE = "stub-wechat-code";

    private WechatSignIn() {
    }

    public interface Callback {
        void onCode(String code);
    }

    public static void signIn(Activity activity, final Callback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onCode(CODE);
            }
        });
    }
}
