/*
 * Hosts a WebView for the address passed in the launching intent, tracking load progress, page
 * title and load errors, and exposing a JavaScript bridge object named "XW" to the page. onCreate
 * reads the extras, then initViews configures the WebView before calling loadUrl, which records
 * whether the target shares the authority of ApiEndpoints.getBaseUrl() and, if so, appends the
 * common request parameters. The WebView clients and the bridge post their UI work to the handler
 * using message codes 0 to 4, because bridge calls arrive on a background thread. The shared
 * hostPage flag is recomputed on every navigation and gates the bridge methods that return user,
 * device or parameter data or open apps and native pages.
 */
package com.tallerel.sdk.ui.activity;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.tallerel.framework.base.BasePresenter;
import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.utils.NetWorkUtil;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.lib.util.ChannelUtil;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.common.base.CommonParams;
import com.tallerel.sdk.business.net.ApiEndpoints;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.entity.JumpInfo;
import com.tallerel.sdk.common.helper.AccountHelper;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * WebView游戏网页控制
 */
public class GameWebActivity extends BaseTitleActivity {
    private static final String TAG = "GameWebActivity";
    /**
     * Holds the address last given to loadUrl without the appended common parameters; it stays
     * empty when the intent carried no extras.
     */
    private String url = "";
    private String title;
    private String fixedTitle;
    /**
     * Set to null in onDestroy, so code that can run later checks it for null first.
     */
    WebView webView;
    /**
     * Reset in onPageStarted, set by onReceivedError, and read in onPageFinished to choose between
     * hiding the bar at once and the delayed page-loaded step.
     */
    private boolean pageError;//页面是否出错
    /**
     * Volatile because it is written on the UI thread by loadUrl and onPageStarted but read by the
     * bridge methods on the JavaScript bridge thread.
     */
    private volatile boolean hostPage;//当前页面是否为平台页面，只有平台页面可经桥接读取用户及设备信息、打开应用和原生页面
    ProgressBar progressBar;
    /**
     * 加载进度及标题监听
     */
    class ProgressTitleClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtil.d(TAG, "newProgress:" + newProgress);
            // Progress runs from 0 to 100 and feeds the bar directly; the bar is hidden separately
            // by handler messages 0, 2 and 4.
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String web_title) {
            super.onReceivedTitle(view, web_title);
            LogUtil.d(TAG, "Title:" + web_title);
            if (!TextUtils.isEmpty(web_title)) {
                // A non-empty fixed_title extra always wins over the page's own title, e.g. fixed
                // "活动" with page title "Home" shows "活动"; empty page titles are ignored so the
                // "加载中" placeholder stays.
                title = TextUtils.isEmpty(fixedTitle) ? web_title : fixedTitle;
                setTitle(TextUtils.isEmpty(fixedTitle) ? web_title : fixedTitle);
            }
        }
    }
    /**
     * Runs for handler message 2, after a failed or empty load.
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Set only by showTitle2 when the page asks for state 0, and read only by showProgress.
     */
    private boolean progressHidden;//隐藏标题栏后不再显示进度条
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity; codes are 0 page loaded, 1 show bar, 2 hide bar, 3 load the String in
     * obj, 4 show or hide the content per arg1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A delayed message 0 can arrive after onDestroy has set webView to null, so every
            // message is dropped once the activity is destroyed.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case 0:
                    onPageLoaded();
                    break;
                case 1:
                    showProgress();
                    break;
                case 2:
                    hideProgress();
                    break;
                case 3:
                    webView.loadUrl((String) msg.obj);
                    break;
                case 4:
                    // arg1 0 hides both the bar and contentContainer; any other value shows
                    // contentContainer but leaves the bar's visibility unchanged.
                    if (msg.arg1 == 0) {
                        progressBar.setVisibility(View.GONE);
                        contentContainer.setVisibility(View.GONE);
                    } else {
                        contentContainer.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * Runs 400 ms after a successful onPageFinished, via handler message 0.
     */
    private void onPageLoaded() {
        progressBar.setVisibility(View.GONE);
        //控制图片加载
        if (webView != null && !webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }

    }
    /**
     * Empty addresses are ignored; the bare address is stored and hostPage is recomputed before
     * the request goes out.
     */
    private void loadUrl(String url) {
        if (!TextUtils.isEmpty(url) && webView != null) {
            this.url = url;
            hostPage = isHostPage(url);
            if (hostPage) {
                //指定地址的页面需附加通用参数
                if (this.url.contains("?")) {
                    url = this.url + CommonParams.append(false, CommonParams.getParams());
                } else {
                    url = this.url + CommonParams.append(true, CommonParams.getParams());
                }
            }
            // The show-bar message is queued, so showProgress runs after loadUrl has already
            // started, and it does nothing while the title is hidden.
            handler.sendEmptyMessage(1);
            webView.loadUrl(url);
        }
    }
    /**
     * Compares authorities case-insensitively, so the port counts: "a.b:8080" does not match a
     * base of "a.b"; a null URL or unparsable authority gives false.
     */
    private static boolean isHostPage(String url) {
        String host = Uri.parse(ApiEndpoints.getBaseUrl()).getAuthority();
        return host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getAuthority());
    }
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without a web_url entry getString yields null, which loadUrl ignores, leaving a
            // blank page.
            url = bundle.getString("web_url");
            fixedTitle = bundle.getString("fixed_title");
            LogUtil.d(TAG, "mUrl is " + url);
        }
    }

   /**
    * setupWebView must run before loadUrl so the bridge and both clients are attached when the
    * first page starts.
    */
   private void initViews() {
        progressBar = findViewById(ResIds.ResourceId.progressBar);
        webView = findViewById(ResIds.ResourceId.webView);
        setupWebView();

        loadUrl(url);
    }
    class PageLoadClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Navigations that bypass loadUrl, such as redirects or history moves, still refresh
            // both flags here.
            pageError = false;
            hostPage = isHostPage(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.d(TAG, "Loaded Url is " + view.getUrl());
            // A failed or empty load hides the bar immediately; otherwise the page-loaded step
            // waits 400 ms.
            if (pageError || TextUtils.isEmpty(url)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessageDelayed(0, 400);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only marks the failure; onPageFinished for the same navigation reads it.
            pageError = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d(TAG, "shouldOverrideUrlLoading url is " + url);
            // http and https links are routed through loadUrl so platform pages get the common
            // parameters; returning true stops the WebView loading the raw link itself, while
            // other schemes return false and are left to the WebView.
            if (!TextUtils.isEmpty(url) &&
                    (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https"))) {
                loadUrl(url);
                return true;
            }

            return false;
        }
    }
    private void setupWebView() {
        // The page reaches the methods of JavaWebExternal through the global name "XW".
        webView.addJavascriptInterface(new JavaWebExternal(), "XW");
        webView.setWebChromeClient(new GameWebActivity.ProgressTitleClient());
        webView.setWebViewClient(new PageLoadClient());
        webView.setHorizontalScrollBarEnabled(false);
        // Remote WebView debugging is turned on only in debuggable builds on KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.setVerticalScrollBarEnabled(false);
        }

        // 接受第三方Cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        WebSettings webSettings = webView.getSettings();
        // 让WebView能够执行javascript
        webSettings.setJavaScriptEnabled(true);
        // 默认文字编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //支持viewport
        webSettings.setUseWideViewPort(true);// 这是一个影响缩放的关键属性(缩放尺寸自适应)
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);//设置加载进来的页面自适应手机屏幕

        String ua = webSettings.getUserAgentString();// 获取WebView内核设置的UA
        // The SDK marker, app version code and channel id are appended to the engine's default
        // user agent, separated by "/".
        webSettings.setUserAgentString(ua + "|XW/1/" + ChannelUtil.getAppVersionCode() + "/" + SdkManager.getChannelId());
        try {
            // A failure setting up the database path is logged and setup continues with the
            // remaining settings.
            webSettings.setDatabaseEnabled(true);
            webSettings.setDatabasePath(getDir("database", MODE_PRIVATE).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 低于KITKAT时先不加载图片，页面加载完成后再开启
        webSettings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 根据cache-control决定是否从网络上取数据
        if (NetWorkUtil.isNetworkAvailable()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            //优先从本地取数据
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        LogUtil.d(TAG, "mode:" + webView.getSettings().getCacheMode());
    }

    /**
     * Set in onDestroy and checked by the handler before any message is handled.
     */
    private boolean destroyed;//Activity是否销毁





    protected void showProgress() {
        // While the page has hidden its title, loads no longer bring the bar back.
        if (!progressHidden) {
            progressBar.setVisibility(View.VISIBLE);
        }

    }
    @Override
    protected int getLayoutResId() {
        return ResIds.LayoutIds.gameWebLayout;
    }

    protected void callPhone2(String phone) {
        ClipboardUtil.dialPhone(phone);
    }
    protected void copyText2(String text) {
        ClipboardUtil.copyText(text);
    }
    /**
     * A malformed jump description is logged and ignored, so the page gets no error back.
     */
    protected void jumpToNativePage2(String info) {
        try {
            JumpInfo jumpInfo = JumpInfo.parse(info);
            AccountHelper.jump(jumpInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void openApp2(String packageName) {
        ClipboardUtil.launchApp(this, packageName);
    }
    protected void openBrowser2(final String url) {
        ClipboardUtil.openBrowser(url);
    }
    protected void openUrl2(String url) {
        AccountHelper.openUrl(url);
    }
    protected void showToastMessage(String msg) {
        showToast(msg);
    }

        /**
         * Each method runs on the WebView's JavaScript bridge thread; the gated ones return an
         * empty string or do nothing unless hostPage is true.
         */
        public class JavaWebExternal {

        /**
         * 打电话
         * @param phone 电话号码
         */
        @JavascriptInterface
        public void callPhone(String phone) {
            LogUtil.d(TAG, "callPhone");
            callPhone2(phone);
        }

        /**
         * 复制文本内容
         * @param text 复制的文本
         */
        @JavascriptInterface
        public void copyText(final String text) {
            LogUtil.d(TAG, "copyText");
            copyText2(text);
        }

        /**
         * 关闭当前窗口
         */
        @JavascriptInterface
        public void finish() {
            LogUtil.d(TAG, "finish");
            closePage();
        }

        /**
         * 获取公共请求参数
         * @return 返回请求参数的json格式字符串
         */
        @JavascriptInterface
        public String getCommonParam() {
            LogUtil.d(TAG, "getCommonParam");
            // Non-platform pages get an empty string, the same value returned when serialisation
            // fails.
            return hostPage ? getCommonParam2() : "";
        }

        /**
         * 获取设备信息，用于获取设备信息
         * @return 返回设备的基本信息
         */
        @JavascriptInterface
        public String getDeviceInfo() {
            LogUtil.d(TAG, "getDeviceInfo");
            return hostPage ? getDeviceInfo2() : "";
        }

        /**
         * 获取网络类型，获取网络类型，枚举为WIFI、2G、3G、4G
         * @return 网络类型，0：其他， 1：WIFI， 2：2G， 3：3G， 4：4G
         */
        @JavascriptInterface
        public int getNetType() {
            LogUtil.d(TAG, "getNetType");
            // Not gated by hostPage, so any loaded page can read the network type.
            return getNetType2();
        }

        /**
         * 获取用户信息，获取用户基本信息
         * @return 用户信息的json格式字符串
         */
        @JavascriptInterface
        public String getUserInfo() {
            LogUtil.d(TAG, "getUserInfo");
            return hostPage ? getUserInfo2() : "";
        }

        /**
         * WebView返回上一页
         */
        @JavascriptInterface
        public void goBack() {
            LogUtil.d(TAG, "goBack");
            goBack2();
        }

        /**
         * 跳转app原生页面
         * @param info 需要跳转的页面信息
         */
        @JavascriptInterface
        public void jumpToNativePage(String info) {
            LogUtil.d(TAG, "jumpToNativePage");
            if (hostPage) {
                jumpToNativePage2(info);
            }
        }

        /**
         * 打开第三方app
         * @param pkgName 需要打开的应用包名
         */
        @JavascriptInterface
        public void openApp(String pkgName) {
            LogUtil.d(TAG, "openApp");
            if (hostPage) {
                openApp2(pkgName);
            }
        }

        /**
         * 打开默认浏览器
         * @param url 需要打开的链接地址
         */
        @JavascriptInterface
        public void openBrowser(final String url) {
            LogUtil.d(TAG, "openBrowser");
            // Not gated by hostPage, unlike openApp and jumpToNativePage.
            openBrowser2(url);
        }

        /**
         * 打开链接
         * @param url 需要打开的链接地址
         */
        @JavascriptInterface
        public void openUrl(String url) {
            LogUtil.d(TAG, "openUrl");
            openUrl2(url);
        }

        /**
         * 设置屏幕模式
         * @param mode 模式，1：横屏，2：随传感器旋转，其他：竖屏
         */
        @JavascriptInterface
        public void setScreenMode(int mode) {
            LogUtil.d(TAG, "setScreenMode");
            setScreenMode2(mode);
        }

        /**
         * 设置是否显示title,
         * @param isNav  0：隐藏title，其他：显示title
         */
        @JavascriptInterface
        public void showTitle(int isNav) {

            LogUtil.d(TAG, "setIsNav");
            showTitle2(isNav);
        }

        /**
         * 显示toast信息，显示一条弹出信息
         * @param msg 显示的消息
         */
        @JavascriptInterface
        public void showToast(String msg) {
            LogUtil.d(TAG, "showToast");
            showToastMessage(msg);
        }
    }
    protected void closePage() {
        finish();
    }
    /**
     * Serialises the common parameter map as a JSON object; any exception gives an empty string.
     */
    protected String getCommonParam2() {
        String params = "";
        try {
            Map<String, String> commonParam = CommonParams.getParams();
            params = new JSONObject(commonParam).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }
    protected String getDeviceInfo2() {
        try {
            JSONObject deviceInfo = new JSONObject();
            // platform is always 1; the rest comes from ChannelUtil, ClipboardUtil and SdkManager
            // at call time.
            deviceInfo.put("platform", 1);
            deviceInfo.put("mid", ClipboardUtil.getMid());
            deviceInfo.put("imei", ChannelUtil.getImei(this));
            deviceInfo.put("mac", ClipboardUtil.getMac());
            deviceInfo.put("model", ChannelUtil.getModel());
            deviceInfo.put("osvc", ChannelUtil.getOsVersionCode());
            deviceInfo.put("osvn", ChannelUtil.getOsVersionName());
            deviceInfo.put("dm", ChannelUtil.getDeviceModel());
            deviceInfo.put("vc", ChannelUtil.getAppVersionCode());
            deviceInfo.put("vn", ChannelUtil.getAppVersionName());
            deviceInfo.put("chl", SdkManager.getChannelId());

            return deviceInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }
    protected int getNetType2() {
        // Only the exact strings "wifi", "2G", "3G" and "4G" map to 1 to 4; null, empty or any
        // other value gives 0.
        String netType = NetWorkUtil.getNetworkType();
        if (!TextUtils.isEmpty(netType)) {
            if ("wifi".equals(netType)) {
                return 1;
            } else if ("2G".equals(netType)) {
                return 2;
            } else if ("3G".equals(netType)) {
                return 3;
            } else if ("4G".equals(netType)) {
                return 4;
            }
        }

        return 0;
    }

    protected String getUserInfo2() {
        // Returns an empty string when nobody is logged in, the current user is null or Gson
        // serialisation throws.
        if (UserManager.isLoggedIn()) {
            try {
                UserInfo userInfo = UserManager.getCurrentUser();
                if (userInfo != null) {
                    return new Gson().toJson(userInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    protected void goBack2() {
        // Called from the JS bridge thread; the WebView may only be touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }
    protected void showTitle2(int state) {
        // The flag is set at once on the bridge thread, while the view changes are posted to the
        // handler as message 4 with the state in arg1.
        progressHidden = state == 0;

        Message message = new Message();
        message.what = 4;
        message.arg1 = state;
        handler.sendMessage(message);
    }

    protected void setScreenMode2(int mode) {
        // Mode 1 gives sensor landscape, 2 follows the sensor, and any other value, including 0,
        // falls back to portrait.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (mode == 1) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else if (mode == 2) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }

        setRequestedOrientation(orientation);
    }
    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and closes the activity only when no earlier page
        // exists.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // Placeholder shown until onReceivedTitle supplies a page title.
        setTitle("加载中");
        initViews();
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set before the WebView is torn down so pending handler messages stop
        // touching it.
        destroyed = true;
        if (webView != null) {
            // Child views are removed and loading stopped before destroy, then the field is
            // cleared so later null checks skip it.
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
