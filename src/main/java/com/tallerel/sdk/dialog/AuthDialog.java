/*
 * A non-cancelable dialog that asks another installed app to authorize the user and waits for the
 * answer as a system broadcast. Tapping the tip text calls AppInstallChecker.requestAuth and
 * schedules a reset of the text three seconds later. The receiver registered in show turns a
 * matching ACTION_AUTH_RESULT broadcast into one of the AuthCallback methods. Whether a user was
 * logged in is captured once at construction and decides both the request and how the result is
 * read. The receiver lives from show to dismiss, so setCallback should come before results can
 * arrive.
 */
package com.tallerel.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tallerel.framework.base.BaseBroadcastReceiver;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.common.core.ListenerDispatcher;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserRepository;
import com.tallerel.sdk.base.module.AppInstallChecker;
import com.tallerel.sdk.lib.util.ChannelUtil;
import com.tallerel.sdk.support.util.ResIds;

public class AuthDialog extends Dialog implements View.OnClickListener {

    private TextView tipText;
    private AuthCallback callback;
    private BaseBroadcastReceiver authReceiver;
    private final String defaultText;
    private final String successText;
    /**
     * Debounce flag, set on a tap or on a successful result and cleared by the delayed reset; taps
     * are ignored while it is set.
     */
    private boolean authPending;
    /**
     * Snapshot taken at construction, so a login that happens while the dialog is open is not
     * seen.
     */
    private final boolean loggedIn;

    public AuthDialog(Activity activity) {
        this(activity, ResIds.StyleIds.dialog_theme);
    }

    private AuthDialog(Activity activity, int theme) {
        super(activity, theme);
        defaultText = activity.getString(ResIds.StringIds.auth_default_text);
        successText = activity.getString(ResIds.StringIds.auth_success_text);
        loggedIn = UserRepository.getCurrentUser() != null;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(ResIds.LayoutIds.dialog_auth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
    }

    private void bindViews() {
        tipText = (TextView) findViewById(ResIds.ResourceId.tv_auth);
        tipText.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void show() {
        super.show();
        // Guards against a second registration when show is called on a dialog that is already
        // showing; dismiss clears the field so the next show registers again.
        if (authReceiver == null) {
            authReceiver = new BaseBroadcastReceiver() {
                @SuppressWarnings("deprecation")
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);
                    if (TextUtils.equals("com.btshidai.android.ACTION_AUTH_RESULT", intent.getAction())) {
                        String appPackageName = ChannelUtil
                                .getPackageInfo(SdkManager.getAppContext()).packageName;
                        // Only broadcasts that name this app's own package are handled. Others,
                        // including those without the extra, are ignored with no failure callback.
                        if (intent.hasExtra("packageName") &&
                                TextUtils.equals(appPackageName, intent.getStringExtra("packageName"))) {
                            // An already logged-in user needs no user data, so success is reported
                            // with null whatever the userInfo extra holds.
                            if (loggedIn && callback != null) {
                                callback.onAuthSuccess(null);
                                return;
                            }
                            // A parsable userInfo extra reports success. A missing or unparsable
                            // extra falls through to onAuthFailed.
                            if (intent.hasExtra("userInfo")) {
                                UserInfo userInfo = UserInfo.fromJson(intent.getStringExtra("userInfo"));
                                if (userInfo != null && callback != null) {
                                    if (tipText != null) {
                                        tipText.setText(successText);
                                        // Setting authPending here blocks further taps on the tip
                                        // text.
                                        authPending = true;
                                    }
                                    callback.onAuthSuccess(userInfo);
                                    return;
                                }
                            }
                            if (callback != null) {
                                callback.onAuthFailed();
                            }
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.btshidai.android.ACTION_AUTH_RESULT");
            BroadcastUtil.registerSysReceiver(authReceiver, filter);
        }

    }

    @Override
    public void dismiss() {
        // Once the receiver is unregistered, a result that arrives after dismiss reaches no
        // callback.
        super.dismiss();
        if (authReceiver != null) {
            BroadcastUtil.unregisterSysReceiver(authReceiver);
            authReceiver = null;
        }
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResIds.ResourceId.tv_auth) {
            if (authPending) {
                return;
            }

            // Set before the request, so a second tap during the request or the three-second
            // window does nothing.
            authPending = true;
            // A false result from requestAuth is treated as the authorizing app being absent. The
            // tip keeps its default text, and the reset below still runs.
            if (!AppInstallChecker.requestAuth(loggedIn)) {
                if (callback!=null){
                    callback.onAppNotInstalled();
                }
            } else {
                tipText.setText(successText);
            }

            // Re-enable the button after three seconds.
            ListenerDispatcher.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    authPending = false;
                    if (tipText != null) {
                        tipText.setText(defaultText);
                    }
                }
            }, 3000L);
        }
    }

    /**
     * onAuthSuccess receives null when a user was logged in at construction, otherwise the
     * UserInfo parsed from the broadcast.
     */
    public interface AuthCallback {
        void onAuthSuccess(UserInfo userInfo);

        void onAuthFailed();

        void onAppNotInstalled();
    }

}
