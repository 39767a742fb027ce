/*
 * Exposes SDK data and actions to web pages through methods marked @JavascriptInterface, with the
 * bridge name kept in INTERFACE_NAME. Data getters read the BaseSdkInfo singleton or the
 * "http_assemble" provider from AssembleEnter, and return an empty string when the user is not
 * logged in or a source is missing. Actions go through the stored main Activity or the registered
 * ISdkGlobalAction, so BaseSdkInfo must have seen onCreate and registerAssemble before pages call
 * them. Such methods run on a WebView background thread, which is why UI work is posted to the
 * main thread.
 */
package com.seldalor.dlhm_base.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.seldalor.base_api.base.ISdkGlobalAction;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.http.IHttpProvider;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.utils.GsonCreator;
import com.seldalor.dlhm_base.utils.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：支持各种WebView通信
 */
public class CommonJsInterface {

    /**
     * 接口名
     */
    public static final String INTERFACE_NAME = "UnionSDK";

    /**
     * Passed on by invokeMethod. It stays null when the no-argument constructor is used.
     */
    protected WebView mWebview;

    public CommonJsInterface() {

    }

    public CommonJsInterface(WebView webView) {
        mWebview = webView;
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        HmLogUtils.i("JS 调起 getUserInfo");
        BaseSdkInfo sdkInterface = BaseSdkInfo.getInstance();
        if (!sdkInterface.isLogin()) {
            HmLogUtils.e("用户未登录");
            return "";
        }

        // Serializes the whole SdkUserInfo with Gson, unlike getAccess_token, which returns only
        // the token field.
        String json = GsonCreator.create().toJson(sdkInterface.getSdkUserInfo());
        // 用户信息包含 access_token，不写入日志
        HmLogUtils.i("getUserInfo：" + json.length());
        return json;
    }

    /**
     * 获取角色信息
     */
    @JavascriptInterface
    public String getRoleInfo() {
        HmLogUtils.i("JS 调起 getRoleInfo");
        BaseSdkInfo sdkInterface = BaseSdkInfo.getInstance();

        // Role info does not depend on login: uploadUserData sets it and only onLogout clears it,
        // so this checks it directly instead of calling isLogin.
        if (sdkInterface.getSdkRoleInfo() == null) {
            HmLogUtils.e("用户信息为空");
            return "";
        }
        String roleInfo = GsonCreator.create().toJson(sdkInterface.getSdkRoleInfo());
        HmLogUtils.i("getRoleInfo：" + roleInfo);
        return roleInfo;
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        HmLogUtils.i("JS 调起 getDeviceInfo");
        // A missing http provider yields an empty string.
        IHttpProvider httpAssemble = AssembleEnter.share().getSystemServiceName("http_assemble");
        String deviceInfo = "";
        if (httpAssemble != null) {
            deviceInfo = httpAssemble.getDeviceInfo();
            HmLogUtils.i("getDeviceInfo =  " + deviceInfo);
        }
        return deviceInfo;
    }

    /**
     * 注销
     */
    @JavascriptInterface
    public void logout(final String textObj) {
        HmLogUtils.i("JS 调起  logout：" + textObj);
        // Posted to the UI thread because this method runs on a WebView thread. The global action
        // from registerAssemble must be set by then, and the text argument is only logged.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseSdkInfo sdkInterface = BaseSdkInfo.getInstance();
                ISdkGlobalAction action = sdkInterface.getGlobalAction();
                action.logout();
            }
        });
    }

    /**
     * 分享游戏
     */
    @JavascriptInterface
    public void shareGame() {
        String shareInfo = "";
        ISdkGlobalAction mSdkGlobalAction = BaseSdkInfo.getInstance().getGlobalAction();
        if (mSdkGlobalAction != null) {
            shareInfo = mSdkGlobalAction.getShareInfo();
        }

        HmLogUtils.i("JS 调起  shareGame：" + shareInfo);

        // Nothing is shared when the global action is absent or returns empty text.
        if (!TextUtils.isEmpty(shareInfo)) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareInfo);
            // NEW_TASK lets the chooser start as a new task; it is launched from the Activity
            // stored by BaseSdkInfo.onCreate.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseSdkInfo.getInstance().getContext().startActivity(Intent.createChooser(shareIntent, "游戏分享"));
        }
    }

    /**
     * 强制注销
     */
    @JavascriptInterface
    public void forceLogout() {
        HmLogUtils.i("JS 调起 forceLogout");
        // Behaves exactly like logout with empty text, and that text is only used for logging.
        logout("");
    }

    /**
     * 复制文本到剪贴板
     *
     * @param text 需要复制的文本内容
     */
    @JavascriptInterface
    public void copyText(String text) {
        HmLogUtils.i("JS 调起 copyText");
        // Clipboard access goes through the stored main Activity, and the clip is plain text with
        // the fixed label "Label".
        ClipboardManager cm = (ClipboardManager) BaseSdkInfo.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", text);
        cm.setPrimaryClip(mClipData);
    }

    /**
     * 跳转到外部浏览器
     */
    @JavascriptInterface
    public void jumpToBrowser(String url) {
        HmLogUtils.i("JS 调起 jumpToBrowser");
        UiUtil.jumpToBrowser(BaseSdkInfo.getInstance().getContext(), url);
    }

    /**
     * 返回Debug信息
     */
    @JavascriptInterface
    public String getDebugInfo() {
        IHttpProvider httpAssemble = AssembleEnter.share().getSystemServiceName("http_assemble");
        String debugInfo = "";
        if (httpAssemble != null) {
            debugInfo = httpAssemble.getDebugInfo();
        }
        HmLogUtils.i("JS 调起 getDebugInfo：" + debugInfo);
        return debugInfo;
    }

    @JavascriptInterface
    public String getAccess_token() {
        HmLogUtils.i("JS 调起 getAccess_token");
        BaseSdkInfo sdkInterface = BaseSdkInfo.getInstance();
        if (!sdkInterface.isLogin()) {
            HmLogUtils.e("用户未登录");
            return "";
        }

        SdkUserInfo sdkUserInfo = sdkInterface.getSdkUserInfo();
        return sdkUserInfo.getAccess_token();
    }

    /**
     * 弹出Toast
     */
    @JavascriptInterface
    public void showToast(final String msg) {
        HmLogUtils.i("JS 调起 showToast：" + msg);
        Activity context = BaseSdkInfo.getInstance().getContext();
        // context is effectively final, so the runnable can capture it; UiUtil then posts the
        // toast once more through ThreadUtil.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtil.showShortToast(context, msg);
            }
        });
    }

    /**
     * 获取公共参数
     */
    @JavascriptInterface
    public String getPublicParams() {
        IHttpProvider httpAssemble = AssembleEnter.share().getSystemServiceName("http_assemble");
        String publicParams = "";
        if (httpAssemble != null) {
            publicParams = httpAssemble.getPublicInfo();
            HmLogUtils.i("JS 调起 getPublicParams==>" + publicParams);
        }
        return publicParams;
    }

    @JavascriptInterface
    public void setOrientation(int oriention) {
        HmLogUtils.i("JS 调起 setOrientation：" + oriention);

        // The initial -1 is never used: any input other than 0 or 1 returns before the comparison.
        int ori = -1;

        switch (oriention) {
            case 0:
                ori = Configuration.ORIENTATION_LANDSCAPE;
                break;

            case 1:
                ori = Configuration.ORIENTATION_PORTRAIT;
                break;

            default:
                return;
        }

        Activity context = BaseSdkInfo.getInstance().getContext();


        // ori holds Configuration values (LANDSCAPE is 2, PORTRAIT is 1) to compare with the
        // current state, while the raw input is passed on because 0 and 1 equal ActivityInfo's
        // SCREEN_ORIENTATION_LANDSCAPE and SCREEN_ORIENTATION_PORTRAIT. Example: input 0 on a
        // portrait screen gives ori 2, which differs from 1, so landscape is requested.
        if (context.getResources().getConfiguration().orientation != ori) {
            context.setRequestedOrientation(oriention);
        }
    }

    @JavascriptInterface
    public int getOrientation() {
        Activity context = BaseSdkInfo.getInstance().getContext();
        // 0：横屏 1：竖屏
        int ori = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
        HmLogUtils.i("JS 调起 getOrientation：" + ori);
        return ori;
    }


    @JavascriptInterface
    public void invokeMethod(final String method, final String text) {
        final ISdkGlobalAction action = BaseSdkInfo.getInstance().getGlobalAction();
        // Forwards the method name and text unchanged to the registered global action, together
        // with this bridge's WebView.
        action.jsInvokeNativeMethod(mWebview, method, text);
    }

    @JavascriptInterface
    public String getAddicaionInfo() {
        HmLogUtils.i("JS 调起 getAddicaionInfo");
        BaseSdkInfo sdkInterface = BaseSdkInfo.getInstance();
        if (!sdkInterface.isLogin()) {
            HmLogUtils.e("用户未登录");
            return "";
        }

        // JSONObject.put drops a key whose value is null, so missing user fields are simply absent
        // from the result.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", BaseSdkInfo.getInstance().getSdkUserInfo().getAccess_token());
            jsonObject.put("appId", BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_app_id());
            jsonObject.put("userAccount", BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_user_account());
            jsonObject.put("userId", BaseSdkInfo.getInstance().getSdkUserInfo().getUnion_user_id());

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only if building the JSON fails.
        return "";
    }

    @JavascriptInterface
    public void dismiss() {
        // Only logs the call; no other work happens here.
        HmLogUtils.i("JS 调起 dismiss");
    }
}
