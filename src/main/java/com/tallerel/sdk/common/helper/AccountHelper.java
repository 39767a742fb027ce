/*
 * Opens the SDK's screens from anywhere in the app. Web pages are built from the API base URL as
 * /html/<name>.html plus query parameters and wrapped in a GameWebActivity intent under the
 * "web_url" extra. start launches them, falling back to the application context and adding
 * FLAG_ACTIVITY_NEW_TASK when no activity is given. trackActivities must run before the dialogs
 * can show: it records the resumed activity in a weak reference that openRealNameAuth and
 * openFeedback read, and both do nothing when no activity is alive. Results come back through
 * startForResult, which waits for the next resumed activity.
 */
package com.tallerel.sdk.common.helper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.business.net.ApiEndpoints;
import com.tallerel.sdk.common.base.BaseProtocol;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.entity.JumpInfo;
import com.tallerel.sdk.common.entity.RedPointInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.dialog.InputDialog;
import com.tallerel.sdk.redpacket.window.RedPacketWindow;
import com.tallerel.sdk.request.FeedbackRequest;
import com.tallerel.sdk.request.IdentityVerifyRequest;
import com.tallerel.sdk.request.RealNameRequest;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.ui.activity.CouponActivity;
import com.tallerel.sdk.ui.activity.GameWebActivity;
import com.tallerel.sdk.ui.activity.GiftActivity;
import com.tallerel.sdk.ui.activity.MessageListActivity;
import com.tallerel.sdk.ui.activity.PersonalCenterActivity;

import java.lang.ref.WeakReference;

/**
 * Opens the SDK's own pages: native screens and dialogs, or the platform's web pages in GameWebActivity.
 * A null activity opens the page from the application context in a new task.
 */
public class AccountHelper {

    /**
     * Web page of the platform server, for example page "help" gives
     * https://api.platform.example/html/help.html.
     */
    private static Uri.Builder page(String name) {
        // Every "/?" in the base URL is removed before the path is added. For example, a base
        // ending in "/?" loses that ending and then gains "/html/vip.html" for the name "vip".
        return Uri.parse(ApiEndpoints.getBaseUrl().replace("/?", "") + "/html/" + name + ".html").buildUpon();
    }

    private static Uri.Builder userPage(String name, UserInfo userInfo) {
        Uri.Builder builder = page(name);
        // The username parameter is added only for a non-null user with a non-empty name;
        // otherwise the page gets no username.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUsername())) {
            builder.appendQueryParameter("username", userInfo.getUsername());
        }
        return builder;
    }

    private static Intent webIntent(Context context, String url) {
        Intent intent = new Intent(context, GameWebActivity.class);
        intent.putExtra("web_url", url);
        return intent;
    }

    private static void start(Activity activity, Class<?> cls, Intent intent) {
        // Without an activity, the application context starts the page. Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting from a context that is not an activity, and the
        // check below adds it.
        Context context = activity != null ? activity : SdkManager.getAppContext();
        // An intent built by the caller wins; cls is used only when intent is null.
        if (intent == null) {
            intent = new Intent(context, cls);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void openWeb(Activity activity, String url) {
        // The intent is built with the same context that start will use.
        start(activity, null, webIntent(activity != null ? activity : SdkManager.getAppContext(), url));
    }

    /** The activity in front, over which the SDK's dialogs show. */
    private static WeakReference<Activity> frontActivity = new WeakReference<>(null);

    /** Lifecycle callbacks that act only when an activity resumes. */
    private abstract static class OnResumed implements Application.ActivityLifecycleCallbacks {
        /**
         * Every callback except onActivityResumed has an empty body, so a subclass implements only
         * that one.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Called at SDK init with the application context: follows the activity in front. */
    public static void trackActivities(Context appContext) {
        ((Application) appContext).registerActivityLifecycleCallbacks(new OnResumed() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume replaces the reference, so it always points to the most recently
                // resumed activity. appContext must be the Application object itself, or the cast
                // above throws ClassCastException.
                frontActivity = new WeakReference<>(activity);
            }
        });
    }

    /**
     * Starts the page for a result from the activity that resumes next, which is the caller when it
     * asks during its own onCreate (PayActivity's verification, request code 4097).
     */
    private static void startForResult(final Intent intent, final int requestCode) {
        // The application context must be the Application object itself, as this cast requires.
        final Application app = (Application) SdkManager.getAppContext();
        app.registerActivityLifecycleCallbacks(new OnResumed() {
            @Override
            public void onActivityResumed(Activity activity) {
                // The callback unregisters on the first resume, so the intent starts exactly once.
                // Whichever activity resumes next receives the result, for example request code
                // 4097 in its onActivityResult.
                app.unregisterActivityLifecycleCallbacks(this);
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /** The server's message on a failed request, else the fallback. */
    private static String failure(BaseProtocol response, String fallback) {
        // A null response or an empty message gives the fallback; otherwise the server's text is
        // returned.
        return response == null || TextUtils.isEmpty(response.getMessage()) ? fallback : response.getMessage();
    }

    public static void openUrl(String url) {
        // Null or empty URLs are ignored.
        if (!TextUtils.isEmpty(url)) {
            openWeb(null, url);
        }
    }

    /**
     * A message's or web page's jump: its URL when it has one, else the page of its type, numbered
     * as the tool panel items (1 game center, 2 VIP, 5 help).
     */
    public static void jump(JumpInfo jumpInfo) {
        if (jumpInfo == null) {
            return;
        }
        // A non-empty URL wins over the type, so type 2 with a URL opens the URL, not the VIP
        // page.
        if (!TextUtils.isEmpty(jumpInfo.getUrl())) {
            openUrl(jumpInfo.getUrl());
            return;
        }
        // Any other type value opens nothing.
        switch (jumpInfo.getType()) {
            case 1:
                openGameCenter(null);
                break;
            case 2:
                openVip(null);
                break;
            case 5:
                openHelpCenter();
                break;
        }
    }

    /**
     * The game center lists the game's gifts.
     */
    public static void openGameCenter(Activity activity) {
        // Always started without an intent, so start builds one for GiftActivity.
        start(activity, GiftActivity.class, null);
    }

    public static void openMessages(Activity activity) {
        start(activity, MessageListActivity.class, null);
    }

    public static void openVip(Activity activity) {
        // No user parameter is added to this page.
        openWeb(activity, page("vip").toString());
    }

    /**
     * The customer-service page from the config, else the platform's help page.
     */
    public static void openHelpCenter() {
        // The config is read on each call, so a later config change takes effect the next time
        // this runs.
        ServiceInfo serviceInfo = SdkConfigHolder.getInstance().getServiceInfo();
        if (serviceInfo != null && !TextUtils.isEmpty(serviceInfo.getServiceUrl())) {
            openUrl(serviceInfo.getServiceUrl());
        } else {
            openUrl(page("help").toString());
        }
    }

    /**
     * The red-packet window (level tab) in a dialog over the activity; closing the window closes it.
     */
    public static void openRedPacket(Activity activity) {
        // Returns without showing anything when there is no activity or it is finishing, because a
        // Dialog needs a live activity window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RedPacketWindow window = new RedPacketWindow(activity, 1);
        // The dialog is dismissed when the window closes itself.
        window.setOnFloatWindowCloseListener(new FloatWindow.FloatWindowCloseListener() {
            @Override
            public void onClose(FloatWindow w) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(window);
        dialog.show();
    }

    /**
     * The personal center, given the popup red point; opening it marks that point as read.
     */
    public static void openPopup(Activity activity, RedPointInfo redPointInfo) {
        // The intent is built with the same fallback context that start uses.
        Intent intent = new Intent(activity != null ? activity : SdkManager.getAppContext(), PersonalCenterActivity.class);
        if (redPointInfo != null) {
            // The point's value is stored as read before the page opens. A null point opens the
            // page with no extra.
            LoginSettings.getInstance().setPopupRedPoint(redPointInfo.getValue());
            intent.putExtra("KEY_DATA", redPointInfo);
        }
        start(activity, null, intent);
    }

    /**
     * My coupons, where a red packet's coupon reward is found.
     */
    public static void openAccountPage() {
        // Always started from the application context, so the page opens in a new task.
        start(null, CouponActivity.class, null);
    }

    /**
     * Phone binding page. mode 1 is the verification asked for before a payment; a requestCode of
     * 0 or more returns the result to the calling activity.
     */
    public static void openBindPage(UserInfo userInfo, int mode, int requestCode, boolean cancelable) {
        // For example, mode 1 with cancelable false gives "mode=1&cancelable=0", plus the username
        // when it is known.
        String url = userPage("bindphone", userInfo)
                .appendQueryParameter("mode", String.valueOf(mode))
                .appendQueryParameter("cancelable", cancelable ? "1" : "0").toString();
        // A negative requestCode opens the page normally, with no result returned.
        if (requestCode >= 0) {
            // The intent is built with the application context but started later, from the
            // activity that next resumes.
            startForResult(webIntent(SdkManager.getAppContext(), url), requestCode);
        } else {
            openWeb(null, url);
        }
    }

    public static void bindAccount(String userId, int mode, int requestCode, boolean cancelable) {
        // Opens the same page as openBindPage, but identifies the user by userid. A null id is
        // sent as an empty value.
        String url = page("bindphone").appendQueryParameter("userid", userId == null ? "" : userId)
                .appendQueryParameter("mode", String.valueOf(mode))
                .appendQueryParameter("cancelable", cancelable ? "1" : "0").toString();
        if (requestCode >= 0) {
            startForResult(webIntent(SdkManager.getAppContext(), url), requestCode);
        } else {
            openWeb(null, url);
        }
    }

    public static void openChangePhone(UserInfo userInfo, boolean cancelable) {
        // cancelable is sent as "1" or "0".
        openWeb(null, userPage("changephone", userInfo)
                .appendQueryParameter("cancelable", cancelable ? "1" : "0").toString());
    }

    /**
     * Real-name dialog over the activity in front, titled with tip when not empty: the name and ID
     * card are verified (cmd 121), then recorded on the current account (cmd 120), whose answer
     * becomes the current user. A forced one cannot be cancelled.
     */
    public static void openRealNameAuth(UserInfo userInfo, boolean force, String tip, boolean cancelable) {
        // Relies on trackActivities having run; with no live activity the call does nothing.
        Activity activity = frontActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // An empty or null tip keeps the default title.
        String title = TextUtils.isEmpty(tip) ? "实名认证" : tip;
        InputDialog dialog = new InputDialog(activity, title, new InputDialog.OnInputListener() {
            @Override
            public void onInput(final String[] values) {
                AsyncHelper.execute(new AsyncHelper.RequestTask<BaseProtocol>() {
                    @Override
                    protected BaseProtocol doRequest() {
                        // values[0] is the name and values[1] the ID number, in the order of the
                        // hint labels passed below.
                        IdentityVerifyRequest verify = new IdentityVerifyRequest().verifyIdentity(values[0], values[1]);
                        // The record request runs only after the verify request succeeds. A failed
                        // verify is returned as it is, so its own message is shown.
                        return verify.isSuccess() ? new RealNameRequest().submitRealName(values[0], values[1]) : verify;
                    }
                }, new AsyncHelper.ResponseCallback<BaseProtocol>() {
                    @Override
                    protected void onFinish(BaseProtocol response) {
                        // Only a successful record request saves the user. A successful verify
                        // followed by a failed record reaches the failure toast with the record
                        // request's message.
                        if (response instanceof RealNameRequest && response.isSuccess()) {
                            UserManager.saveUser(((RealNameRequest) response).getUserInfo());
                            ToastUtil.show("实名认证成功");
                        } else {
                            ToastUtil.show(failure(response, "实名认证失败"));
                        }
                    }
                });
            }
        }, "真实姓名", "身份证号");
        // force overrides cancelable: when force is true the dialog cannot be cancelled, whatever
        // cancelable says.
        dialog.setCancelable(cancelable && !force);
        dialog.show();
    }

    /**
     * The real-name button of the allotted-account screen.
     */
    public static void showAccount(UserInfo userInfo, boolean force, String tip, boolean cancelable) {
        // Passes every argument through unchanged.
        openRealNameAuth(userInfo, force, tip, cancelable);
    }

    public static void openSecurityInfo(UserInfo userInfo) {
        // Both security pages carry the username when it is known.
        openWeb(null, userPage("security", userInfo).toString());
    }

    public static void openSecuritySetup(UserInfo userInfo) {
        openWeb(null, userPage("securitysetup", userInfo).toString());
    }

    /** Feedback dialog over the activity in front; what is typed goes to the server (cmd 809). */
    public static void openFeedback() {
        // Like the real-name dialog, this does nothing without a live tracked activity.
        Activity activity = frontActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new InputDialog(activity, "意见反馈", new InputDialog.OnInputListener() {
            @Override
            public void onInput(final String[] values) {
                AsyncHelper.execute(new AsyncHelper.RequestTask<FeedbackRequest>() {
                    @Override
                    protected FeedbackRequest doRequest() {
                        // values[0] is the single text the user typed.
                        return new FeedbackRequest().submitFeedback(values[0]);
                    }
                }, new AsyncHelper.ResponseCallback<FeedbackRequest>() {
                    @Override
                    protected void onFinish(FeedbackRequest response) {
                        // On a null or failed response, the server's message is shown when there
                        // is one, and the default failure text otherwise.
                        ToastUtil.show(response != null && response.isSuccess()
                                ? "反馈已提交" : failure(response, "提交失败，请稍后重试"));
                    }
                });
            }
        }, "请输入反馈内容").show();
    }

    public static void openAvatarPage(Activity activity) {
        // These pages get no user parameter, and no common parameters are added here.
        openWeb(activity, page("avatar").toString());
    }

    public static void openInfoPage(Activity activity) {
        openWeb(activity, page("userinfo").toString());
    }

    public static void openPasswordPage() {
        openWeb(null, page("password").toString());
    }
}
