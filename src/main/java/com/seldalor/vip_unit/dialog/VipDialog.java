/*
 * Shows a VIP web page in a full-screen WebView dialog and exposes a JavaScript bridge to that
 * page. actionStart decides whether to open the dialog: automatic openings are skipped once the
 * page has stored the opt-out flag for this user and role, an empty URL only shows a toast, and a
 * request is dropped while the previous dialog is still showing. The constructor adds the isFloat
 * flag to the URL, and onCreate sets up the WebView and loads the page. The bridge lets the page
 * close the dialog, store the opt-out flag and save a one-time screenshot to the gallery.
 */
package com.seldalor.vip_unit.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.PreferenceUtil;
import com.seldalor.common_utils.ResourceUtils;
import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.dlhm_base.BaseSdkInfo;
import com.seldalor.dlhm_base.constants.ResConstants;
import com.seldalor.dlhm_base.utils.UiUtil;
import com.seldalor.dlhm_base.webview.CommonJsInterface;
import com.seldalor.dlhm_base.webview.WebViewUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Full-screen dialog hosting the VIP web page. The static sVipDialog keeps at most one showing
 * at a time.
 */
public class VipDialog extends AlertDialog {
    private WebView mWebView;
    private String mUrl;
    private static VipDialog sVipDialog;

    /**
     * 如果不是touch打开的即为自动打开,如果已经选择不再提示,则不显示
     *
     * @param context  上下文
     * @param isFloat  是否手点击
     * @param vipUrl   vip地址
     */
    public static void actionStart(Context context, boolean isFloat, String vipUrl) {
        // Only automatic openings (isFloat false) check the stored flag, so a tap always goes
        // through. A missing key reads as false, so the dialog keeps appearing until the page
        // calls cannotShowVip(true).
        if (!isFloat && PreferenceUtil.getBoolean(context, getVipShowKey(), false)) {
            HmLogUtils.e("点了不再提示了, 不再弹出VIP弹窗");
            return;
        }

        if (TextUtils.isEmpty(vipUrl)) {
            UiUtil.showShortToast(context, "没达到vip条件");
            return;
        }
        // A dismissed dialog no longer blocks a new request, because isShowing is false; the new
        // instance replaces it in sVipDialog.
        if (sVipDialog != null && sVipDialog.isShowing()) {
            HmLogUtils.e("重复显示vip弹窗！");
            return;
        }
        sVipDialog = new VipDialog(context, isFloat, vipUrl);
        sVipDialog.show();
    }


    private static String getVipShowKey() {
        SdkRoleInfo roleInfo = BaseSdkInfo.getInstance().getSdkRoleInfo();
        SdkUserInfo userInfo = BaseSdkInfo.getInstance().getSdkUserInfo();
        // Example: user "u1" with role "r9" gives "u1_r9_isShowVip". Both infos are read from
        // BaseSdkInfo without null checks, so a user and a role must be set before this is called.
        return userInfo.getUnion_user_id() + "_" + roleInfo.getRole_id() + "_isShowVip";
    }

    private VipDialog(Context context, boolean isFloat, String vipUrl) {
        super(context, ResourceUtils.getStyleId(context, ResConstants.sdk_simple_dialog));
        String isFloatFlag;
        if (isFloat) {
            isFloatFlag = "isFloat=1";
        } else {
            isFloatFlag = "isFloat=0";
        }
        // Example: "page?a=1" with a tap becomes "page?a=1&isFloat=1", and "page" opened
        // automatically becomes "page?isFloat=0".
        String flag = "&";
        if (!vipUrl.contains("?")) {
            flag = "?";
        }
        mUrl = vipUrl + flag + isFloatFlag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getContext(), ResConstants.dlhm_dialog_common_webview));
        mWebView = findViewById(ResourceUtils.getViewId(getContext(), "webView"));
        // The WebView must be set up before loadUrl so the bridge and the clients are already in
        // place for the first page.
        initWebview();
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so each show stretches the dialog window to fill its parent in both
        // directions.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
        // AlertDialog blocks the soft keyboard with this flag when it has no text field of its
        // own. Clearing it after super.show() lets input fields in the web page bring up the
        // keyboard, and pan mode keeps the focused field on screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initWebview() {
        WebViewUtil.initSetting(mWebView);
        // The page calls the bridge by the name "UnionSDK", so renaming it breaks those calls.
        mWebView.addJavascriptInterface(new JsInterface(), "UnionSDK");
        // Kept hidden and transparent until the first page finishes loading, so an empty page is
        // never shown. Later page loads find the view already visible.
        mWebView.setVisibility(View.GONE);
        mWebView.setBackgroundColor(0);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
                // Page console output is logged at error level.
                HmLogUtils.e("onConsoleMessage：" + message);
            }
        });
    }


    /**
     * Bridge methods annotated for JavaScript run on a WebView bridge thread, not on the main
     * thread.
     */
    private class JsInterface extends CommonJsInterface {
        @JavascriptInterface
        @Override
        public void dismiss() {
            super.dismiss();
            // The parent's dismiss runs first, then the dialog itself closes; close() takes the
            // same path.
            VipDialog.this.dismiss();
        }

        @JavascriptInterface
        public void close() {
            dismiss();
        }

        @JavascriptInterface
        public void cannotShowVip(boolean show) {
            // The page's value is stored under the same per-user, per-role key that actionStart
            // reads; true stops automatic openings.
            PreferenceUtil.putBoolean(mWebView.getContext(), getVipShowKey(), show);
        }


        @JavascriptInterface
        public void capturePicture() {
            HmLogUtils.i("UserCenterJsInterface JS 调起 capturePicture");
            // JS calls arrive on a bridge thread; the window is drawn on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        capturePicture();
                    }
                });
                return;
            }
            SdkRoleInfo roleInfo = BaseSdkInfo.getInstance().getSdkRoleInfo();
            SdkUserInfo userInfo = BaseSdkInfo.getInstance().getSdkUserInfo();
            // This key has no underscore before "isFirstCapture", so user "u1" with role "r9"
            // gives "u1_r9isFirstCapture".
            String key = userInfo.getUnion_user_id() + "_" + roleInfo.getRole_id() + "isFirstCapture";
            boolean isFirstCapture = PreferenceUtil.getBoolean(mWebView.getContext(), key, true);
            HmLogUtils.i("截屏：" + isFirstCapture);
            if (isFirstCapture) {
                // The flag is cleared before anything is drawn, so each user and role gets at most
                // one capture, even if saving it fails.
                PreferenceUtil.putBoolean(mWebView.getContext(), key, false);

                String name = "vip_pic.png";
                Activity context = BaseSdkInfo.getInstance().getContext();
                // Draws the dialog's whole window at its current size into an ARGB_8888 bitmap.
                View dView = getWindow().getDecorView();//获取弹窗的根 view
                Bitmap bitmap = Bitmap.createBitmap(dView.getWidth(),
                        dView.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                dView.draw(canvas);

                try {
                    // Writes the image to the host activity's cache directory under a fixed name,
                    // replacing any earlier capture. A copy is then inserted into the MediaStore
                    // image collection.
                    File file = new File(context.getCacheDir(), name);
                    FileOutputStream outputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();

                    try {
                        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                file.getAbsolutePath(), name, null);
                    } catch (FileNotFoundException e) {
                        // Only a failed gallery insert is caught here, so the toast and the media
                        // scan still run. Other I/O errors reach the outer catch and skip both.
                        e.printStackTrace();
                    }
                    UiUtil.showShortToast(context, getContext().getString(ResourceUtils.getStringId(getContext(), ResConstants.dlhm_vip_save_album)));
                    updatePhotoMedia(file, (mWebView.getContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void updatePhotoMedia(File file, Context context) {
            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            // Sends the scan broadcast with the file's URI so the media scanner picks up the saved
            // image.
            context.sendBroadcast(intent);

        }

    }
}
