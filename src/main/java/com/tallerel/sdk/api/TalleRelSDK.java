/*
 * Static entry point that a host game calls to start the SDK, run login, pay, log out, exit and
 * show the floating ball. init must run first, because login, loginSingle, pay, logout, exit and
 * showFloatView return silently while SdkManager reports it is not initialized. Login passes
 * through a chain: an optional privacy dialog, a permission request, a config load when needed, an
 * optional companion-app authorization, then loginNow. loginNow opens either a login screen or a
 * run of notice dialogs that ends in one. The class keeps a single floating-ball helper and a
 * single logout listener in static fields, and SdkManager and SdkConfigHolder hold the other
 * shared state that these methods read and write.
 */
package com.tallerel.sdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.hume.readapk.HumeSDK;
import com.ipaynow.plugin.IPayNowPrivacyPolicy;
import com.ta.utdid2.device.AlipayPrivacyPolicy;
import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.support.track.CrashHandler;
import com.tallerel.sdk.support.track.LoginFlags;
import com.tallerel.sdk.support.track.StartupState;
import com.tallerel.sdk.support.util.ClipboardUtil;
import com.tallerel.sdk.support.util.LoginSettings;
import com.tallerel.sdk.support.util.ResIds;
import com.tallerel.sdk.request.ConfigRequest;
import com.tallerel.sdk.request.ReportSemRequest;
import com.tallerel.sdk.request.RoleVipStatusRequest;
import com.tallerel.sdk.request.TokenLoginRequest;
import com.tallerel.sdk.request.UserInfoRequest;
import com.tallerel.sdk.common.base.ApiResult;
import com.tallerel.sdk.common.core.ListenerDispatcher;
import com.tallerel.sdk.common.core.SdkConfigHolder;
import com.tallerel.sdk.common.core.SdkManager;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.helper.AsyncHelper;
import com.tallerel.sdk.common.helper.FloatViewHelper;
import com.tallerel.sdk.common.permission.PermissionActivity;
import com.tallerel.sdk.common.permission.PermissionCallback;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserRepository;
import com.tallerel.sdk.dialog.AddSubAccountDialog;
import com.tallerel.sdk.dialog.AgeNoticeDialog;
import com.tallerel.sdk.dialog.AuthDialog;
import com.tallerel.sdk.dialog.BaseDialog;
import com.tallerel.sdk.dialog.TextDialog;
import com.tallerel.sdk.ui.activity.GameWebActivity;
import com.tallerel.sdk.ui.activity.IdentityCollectBeforeRegisterActivity;
import com.tallerel.sdk.ui.activity.LoginActivity;
import com.tallerel.sdk.ui.activity.PayActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TalleRelSDK {

    /**
     * The only logout listener; setOnLogoutListener replaces it, and logout calls it when it is
     * not null.
     */
    private static OnLogoutListener mOnLogoutListener;

    /**
     * The floating-ball helper currently on screen, or null when none is shown. showFloatView
     * replaces it, and logout and exit release it and set it to null so a released helper is never
     * reused.
     */
    private static FloatViewHelper sFloatViewHelper;

    /**
     * 同意协议
     */
    public static void agreePrivacy() {
        // The guard makes the two payment-library calls run only when the stored flag changes from
        // false to true. On later starts, init repeats those calls when the flag is already set.
        if (!LoginSettings.getInstance().isAgreedPrivacy()) {
            LoginSettings.getInstance().setAgreedPrivacy(true);
            AlipayPrivacyPolicy.agreePrivacy();
            IPayNowPrivacyPolicy.agreePrivacy();
        }
    }

    /**
     * Opens the login screen and adds a loginType extra only when autoRegister is 0. The value is
     * 17 when there is no id config or its registerMode is 0, and 16 for any other registerMode.
     * With any other autoRegister value, the intent has no loginType extra.
     */
    private static void checkConfigToLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        if (SdkConfigHolder.getInstance().getAutoRegister() == 0) {
            IdConfigInfo idConfigInfo = SdkConfigHolder.getInstance().getIdConfigInfo();
            if (idConfigInfo == null || idConfigInfo.getRegisterMode() == 0) {
                intent.putExtra("loginType", 17);
            } else {
                intent.putExtra("loginType", 16);
            }
        }
        activity.startActivity(intent);
    }

    /**
     * 退出游戏
     */
    public static void exit(final Activity activity, final RoleInfo roleInfo) {
        // This check runs before the initialization check, so a null activity throws even before
        // init.
        if (activity == null) {
            throw new RuntimeException("activity can't be null.");
        }
        if (!SdkManager.isInitialized()) return;
        final TextDialog dialog = new TextDialog(activity, "确定要退出游戏吗？");
        dialog.setTextGravity(Gravity.CENTER);
        dialog.setCancelClickListener("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmClickListener("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null roleInfo is still passed to sendRoleInfo; only setting the exit type is
                // skipped.
                if (null != roleInfo){
                    roleInfo.setType(RoleInfo.TYPE_EXIT_GAME);
                }
                TalleRelSDK.sendRoleInfo(roleInfo);
                // The floating ball is released before the process ends. Setting the field to null
                // keeps a later call from releasing it twice.
                if (null != sFloatViewHelper) {
                    sFloatViewHelper.release();
                    sFloatViewHelper = null;
                }
                //延时1秒
                try {
                    // This sleep runs on the thread that handles the click, which blocks it for
                    // one second before the process is killed.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        });
        dialog.show();
    }

    public static Bundle getBundleCache() {
        return SdkManager.getExtras();
    }

    /**
     * Builds the clickable parts of the privacy text. params[1] is always the URL of the first
     * keyword, which highlights 《用户协议》. A second keyword, which opens params[2], is added only
     * when there are at least three params and params[2] is not empty. Each click opens
     * GameWebActivity and passes the URL under "web_url".
     */
    private static TextUtil.Keyword[] getPrivacyKeywords(final Activity activity, final String... params) {
        return params.length >= 3 && !TextUtils.isEmpty(params[2]) ? new TextUtil.Keyword[]{new TextUtil.Keyword() {
            @Override
            public int color() {
                return Color.parseColor("#2F80ED");
            }

            @Override
            public void onClick() {
                Intent intent = new Intent(activity, GameWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", params[1]);   //链接路径
                bundle.putString("fixed_title", "");      //固定标题
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }

            @Override
            public String keyword() {
                return "《用户协议》";
            }
        }, new TextUtil.Keyword() {
            @Override
            public int color() {
                return Color.parseColor("#2F80ED");
            }

            @Override
            public void onClick() {
                Intent intent = new Intent(activity, GameWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", params[2]);   //链接路径
                bundle.putString("fixed_title", "");  //固定标题
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }

            @Override
            public String keyword() {
                return "";
            }
        }} : new TextUtil.Keyword[]{new TextUtil.Keyword() {
            @Override
            public int color() {
                return Color.parseColor("#2F80ED");
            }

            @Override
            public void onClick() {
                Intent intent = new Intent(activity, GameWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("web_url", params[1]);   //链接路径
                bundle.putString("fixed_title", "");      //固定标题
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }

            @Override
            public String keyword() {
                return "《用户协议》";
            }
        }};
    }

    /**
     * 获取SDK配置
     */
    public static SdkConfig getSdkConfig() {
        return SdkManager.getSdkConfig();
    }

    /**
     * Returns null when the context is null. Otherwise it returns whatever HumeSDK.getChannel
     * reads for this install, and logs it with the HumeSDK version.
     */
    public static String getTChannelId(Context context) {
        String tChannel = null;
        if (context != null) {
            tChannel = HumeSDK.getChannel(context);
            LogUtil.d("HumeSDK tChannel=" + tChannel + ",HumeSDK Version=" + HumeSDK.getVersion());
        }
        return tChannel;
    }

    /**
     * 初始化
     *
     * @param context   上下文Context
     * @param sdkConfig SDK配置类
     */
    public static void init(Context context, SdkConfig sdkConfig) {
        if (context == null) {
            throw new RuntimeException("context can't be null.");
        }
        if (sdkConfig == null) {
            throw new RuntimeException("sdkParams can't be null.");
        }
        // SdkManager.init runs before ClipboardUtil.init and before the stored settings are read
        // through LoginSettings.
        SdkManager.init(context, sdkConfig);
        ClipboardUtil.init();
//        是否已同意协议
        if (LoginSettings.getInstance().isAgreedPrivacy()) {
            AlipayPrivacyPolicy.agreePrivacy();
            IPayNowPrivacyPolicy.agreePrivacy();
        }
        StartupState.setState(1);
        // Replaces any uncaught-exception handler the host app installed earlier with CrashHandler
        // for every thread.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    /**
     * Logs in again with the stored username, token and user id. On success it saves the returned
     * user and clears the need-relogin flag, and it returns false when the request fails or
     * returns no user.
     */
    private static boolean loginWithToken(UserInfo userInfo) {
        TokenLoginRequest tokenRequest = new TokenLoginRequest().loginWithToken(userInfo.getUsername(), userInfo.getToken(), userInfo.getUserId(), null, null);
        if (tokenRequest.isSuccess() && tokenRequest.getUserInfo() != null) {
            UserManager.saveUser(tokenRequest.getUserInfo());
            LoginSettings.getInstance().setNeedRelogin(false);
            return true;
        }
        return false;
    }

    /**
     * 是否已经同意协议
     */
    public static boolean isAgreeInProtocol() {
        return LoginSettings.getInstance().isAgreedPrivacy();
    }

    /**
     * Accepts at most three entries and requires the first two to be non-empty. The first entry is
     * the switch that login compares with "1", and the second is the first agreement URL.
     */
    private static boolean isPrivacyLegal(String... privacy) {
        return privacy != null && privacy.length != 0 && privacy.length <= 3 && !TextUtils.isEmpty(privacy[0]) && !TextUtils.isEmpty(privacy[1]);
    }

    /**
     * 执行登录
     *
     * @param activity 上下文
     */
    public static void login(final Activity activity, final OnLoginListener l, final String... privacyParams) {
        // The privacy dialog appears only when the params are valid, the first one is "1" and the
        // user has not agreed yet. For example, ("1", url1) shows the dialog once; after the user
        // agrees, the stored flag makes this condition false.
        if (isPrivacyLegal(privacyParams) && privacyParams[0].equals("1") && !LoginSettings.getInstance().isAgreedPrivacy()) {
            final BaseDialog dialog = new BaseDialog(activity) {
                @Override
                protected View createContentView() {
                    final View view = View.inflate(getContext(), ResIds.LayoutIds.dialogPrivacy, null);
                    TextUtil.setCheckBoxText(new TextUtil.Highlight<TextView>() {
                        @Override
                        public TextUtil.Keyword[] keywords() {
                            return getPrivacyKeywords(activity, privacyParams);
                        }

                        @Override
                        public String text() {
                            // Both outcomes of the conditional are the same string, so the text is
                            // always the same whatever privacyParams[2] holds.
                            return String.format("尊敬的用户，我们非常重视您的个人信息和隐私保护。为了更好保障您的个人权益，在使用我们的服务前，请务必打开以下链接并审慎阅读《用户协议》%s的全部内容，同意并接受全部条款后方可开始使用我们的服务。", privacyParams.length > 2 && !TextUtils.isEmpty(privacyParams[2]) ? "" : "");
                        }

                        @Override
                        public TextView target() {
                            return (TextView) view.findViewById(ResIds.ResourceId.tvPrivacy);
                        }
                    });
                    return view;
                }
            };
            // The dialog cannot be dismissed by back press or an outside touch, and confirm does
            // not close it on its own. The user must press one of the two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setConfirmAutoDismiss(false);
            dialog.setTitle("");
            dialog.setConfirmClickListener("", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginSettings.getInstance().setAgreedPrivacy(true);
                    AlipayPrivacyPolicy.agreePrivacy();
                    IPayNowPrivacyPolicy.agreePrivacy();
                    // Re-enters login without privacy params. isPrivacyLegal then fails on the
                    // empty array, so the dialog branch is skipped and the normal flow continues
                    // with the same listener.
                    TalleRelSDK.login(activity, l);
                    dialog.dismiss();
                }
            });
            dialog.setCancelClickListener("不同意并退出", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The privacy listener learns of the refusal and is cleared before the process
                    // is killed.
                    if (SdkManager.getPrivacyListener() != null) {
                        SdkManager.getPrivacyListener().onPrivacyClick(false);
                        SdkManager.setPrivacyListener(null);
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            dialog.show();
            return;
        }
        if (activity == null) {
            throw new RuntimeException("activity can't be null.");
        }
        if (l == null) {
            throw new RuntimeException("listener can't be null.");
        }
        if (!SdkManager.isInitialized()) return;
        // Ignores a second login call while the login screen is already showing.
        if (LoginActivity.isShowing) return;
//        通知隐私协议结果后清除监听
        if (SdkManager.getPrivacyListener() != null) {
            SdkManager.getPrivacyListener().onPrivacyClick(LoginSettings.getInstance().isAgreedPrivacy());
            SdkManager.setPrivacyListener(null);
        }
//        重置标志位
        LoginFlags.reset();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // Asks for storage and phone-state permissions unless the user denied them before or the
        // config says to skip the request. A denial is stored, so later logins skip the request.
        // Login continues whether the permissions are granted or not.
        if (!LoginSettings.getInstance().isPermissionDenied() && SdkManager.getIgnoreRequestPermission() != 1) {
            PermissionActivity.requestPermissions(activity, permissions, false, new PermissionCallback() {
                @Override
                public void onPermissionDenied() {
                    LoginSettings.getInstance().setPermissionDenied(true);
                    loginInner(activity, l);
                }

                @Override
                public void onPermissionGranted() {
                    loginInner(activity, l);
                }
            });
        } else {
            loginInner(activity, l);
        }
    }

    /**
     * Uses runOnUiThread so it can be called from any thread, including the config-loading thread
     * below. It installs the login listener before any login screen opens.
     */
    private static void loginInner(final Activity activity, final OnLoginListener l) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.initDownload();
                SdkManager.setLoginListener(l);
                AddSubAccountDialog.offerOnLogin(activity);
                // A value of -1 means the config has not been loaded yet, and that leads to the
                // else branch, which loads it. Any other value means the config is present, and it
                // decides whether companion-app authorization is used.
                int reportStatisByApp = SdkConfigHolder.getInstance().getReportStatisByApp();
                if (reportStatisByApp != -1) {   //配置已加载，不需要联网获取
                    boolean hasRightAppVersion = false;
                    try {
                        // Checks for a fixed companion package with versionCode of at least 1030.
                        // When that package is missing or older, authorization is skipped and
                        // login goes straight to loginNow.
                        PackageInfo packageInfo = SdkManager.getAppContext().getPackageManager().getPackageInfo("com.btshidai.android", 0);
                        if (packageInfo != null && packageInfo.versionCode >= 1030) {
                            hasRightAppVersion = true;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        LogUtil.d("盒子不存在或版本不对");
                    }
                    LogUtil.d("sdkstatis", "--hasRightAppVersion=" + hasRightAppVersion);
                    if (!hasRightAppVersion) {  //盒子不存在，或者版本不对
                        loginNow(activity, l);
                        return;
                    }
                    LogUtil.d("sdkstatis", "--isReprotStatisByApp(开启APP授权)=" + reportStatisByApp);
                    // Authorization runs only when reportStatisByApp is exactly 1. Any other
                    // loaded value goes straight to loginNow.
                    if (reportStatisByApp == 1) {  //进行小额盒子授权
                        // A stored authorization result skips the AuthDialog and marks this login
                        // as authorized by the app.
                        final boolean isAuthHeBao = LoginSettings.getInstance().isBoxAuthorized();
                        if (isAuthHeBao) { //通过鉴权就直接判断是否走登录
                            LoginFlags.authByApp = true;
                            //跳转登录页

                            loginNow(activity, l);
                        } else {  //本地未检测是否通过鉴权，则要验证鉴权
                            final AuthDialog authDialog = new AuthDialog(activity);
                            authDialog.setCallback(new AuthDialog.AuthCallback() {
                                @Override
                                public void onAppNotInstalled() {  //盒子不存在，继续走登录流程
                                    authDialog.dismiss();
                                    loginNow(activity, l);
                                }

                                @Override
                                public void onAuthFailed() {   //鉴权失败
                                    // On failure, the dialog stays open and login does not go on,
                                    // so the user can try again or close it.
                                    ToastUtil.show("");
                                }

                                @Override
                                public void onAuthSuccess(final UserInfo userInfo) {
                                    // A successful authorization without user data is stored and
                                    // then sent through loginNow. With user data, the login screen
                                    // opens after a 3000 ms delay, receives that user under the
                                    // "userinfo" extra, and the dialog closes after the screen
                                    // starts.
                                    if (userInfo == null) {
                                        authDialog.dismiss();
                                        ToastUtil.show("");
                                        LoginFlags.authByApp = true;
                                        LoginSettings.getInstance().setBoxAuthorized(true);
                                        //跳转登录页
                                        loginNow(activity, l);
                                    } else {
                                        ListenerDispatcher.runOnMainThreadDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LoginFlags.authByApp = true;
                                                LoginSettings.getInstance().setBoxAuthorized(true);
                                                //跳转登录页需要带参数
                                                Intent it = new Intent(activity, LoginActivity.class);
                                                it.putExtra("userinfo", userInfo);
                                                activity.startActivity(it);
                                                authDialog.dismiss();
                                            }
                                        }, 3000L);
                                    }
                                }
                            });
                            authDialog.show();
                        }
                    } else {
                        //不进行小额盒子授权
                        loginNow(activity, l);
                    }
                } else {
                    // This path runs when the config is not loaded. It shows a progress dialog,
                    // loads the config on a new thread and calls loginInner again only on success.
                    // On failure, it shows a toast and login stops.
                    final ProgressDialog dialog = new ProgressDialog(activity);
                    dialog.setMessage("正在连接，请稍候...");
                    dialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ApiResult configResult = new ConfigRequest().loadConfig();
                            if (configResult != null && configResult.isSuccess()) {
                                //配置文件加载成功了再进行下去
                                loginInner(activity, l);
                            } else {
                                ToastUtil.show("登录失败(load config error)");
                            }
                            // The dialog is closed only while the activity is still alive and the
                            // dialog is still showing, so a finished activity does not throw on
                            // dismiss.
                            if (!(activity.isFinishing()) && !(activity.isDestroyed()) && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Runs on the main thread and chooses the first screen. When channelUserAuth is 1, it looks up
     * the stored user for the current channel; otherwise it uses the last stored user. When
     * closeAutoLogin is 1, the found user is not used at all, and the notice-dialog chain starting
     * at showRealNameDialog runs instead.
     */
    private static void loginNow(final Activity activity, final OnLoginListener l) {
        ListenerDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo;
                if (SdkConfigHolder.getInstance().getChannelUserAuth() == 1) {
                    userInfo = UserRepository.findUserByChannel(SdkManager.getChannelId());
                } else {
                    userInfo = UserRepository.getLastUser();
                }
                if (SdkConfigHolder.getInstance().getCloseAutoLogin() == 1) {
                    showRealNameDialog(activity);
                } else {
                    // Without a stored user, the registration path starts. It uses
                    // checkConfigToLogin only when the id config exists and
                    // idCollectBeforeRegister is 0. A missing config or any other value opens
                    // identity collection first.
                    if (userInfo == null) {
                        //依据服务器配置自动注册
                        IdConfigInfo idConfigInfo = SdkConfigHolder.getInstance().getIdConfigInfo();
                        if (idConfigInfo != null && idConfigInfo.getIdCollectBeforeRegister() == 0) {
                            checkConfigToLogin(activity);
                        } else {
                            Intent it = new Intent(activity, IdentityCollectBeforeRegisterActivity.class);
                            activity.startActivity(it);
                        }
                    } else {
                        Intent it = new Intent(activity, LoginActivity.class);
                        activity.startActivity(it);
                    }
                }

            }
        });
    }

    /**
     * 单点登录接口
     *
     * @param uniId 用户唯一标识
     * @param l     登录回调
     */
    public static void loginSingle(final String uniId, final OnLoginListener l) {
        // Unlike login, this needs no activity and shows no UI. The result comes only through the
        // listener installed below.
        if (l == null) {
            throw new RuntimeException("listener can't be null.");
        }
        if (!SdkManager.isInitialized()) return;

        SdkManager.initDownload();
        SdkManager.setLoginListener(l);
        // Queries the user by uniId, then logs in with that user's token, both on a new thread.
        // Every path that does not reach notifyLoginSuccess, including a failed query, a failed
        // token login or no current user after saving, ends in notifyLoginFailed.
        new Thread() {

            @Override
            public void run() {
                UserInfoRequest userRequest = new UserInfoRequest().queryUserByName(uniId);
                if (userRequest.isSuccess() && userRequest.getUserInfo() != null) {

                    UserInfo userInfo = userRequest.getUserInfo();
                    TokenLoginRequest tokenRequest = new TokenLoginRequest().loginWithToken(userInfo.getUsername(), userInfo.getToken(), userInfo.getUserId(), null, null);

                    if (tokenRequest.isSuccess() && tokenRequest.getUserInfo() != null) {
                        UserManager.saveUser(tokenRequest.getUserInfo());
                        LoginSettings.getInstance().setNeedRelogin(false);
                        // The broadcast is sent after the user is saved. Receivers of
                        // LOGIN_SUCCESS can then read the current user from UserManager.
                        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.LOGIN_SUCCESS"));
                        UserInfo currentUser = UserManager.getCurrentUser();
                        if (null != currentUser) {
                            ListenerDispatcher.notifyLoginSuccess(currentUser.getUserId(), currentUser.getToken(), currentUser.getSign());
                            return;
                        }
                    }

                }
                ListenerDispatcher.notifyLoginFailed("");
            }
        }.start();
    }

    /**
     * 登出帐号
     */
    public static void logout() {
        // Clears the stored user and sets the need-relogin flag before releasing the floating ball
        // and notifying the listener. A listener that reads the user state therefore sees the user
        // as logged out.
        if (!SdkManager.isInitialized()) return;
        UserManager.clearUser();
        LoginSettings.getInstance().setNeedRelogin(true);   // 设置需要重新登录

        if (null != sFloatViewHelper) {
            sFloatViewHelper.release();
            sFloatViewHelper = null;
        }
        if (null != mOnLogoutListener) {
            mOnLogoutListener.onLogoutSuccess();
        }
    }

    /**
     * Asks the server for the VIP status of the role stored in SdkManager. On success, it calls
     * refreshVipServiceState on the current floating-ball helper by reflection on the main thread.
     * Reflection errors are only printed, and a failed request is only logged.
     */
    private static void onCheckVipServiceState() {
        AsyncHelper.execute(new AsyncHelper.RequestTask<RoleVipStatusRequest>() {
            @Override
            protected RoleVipStatusRequest doRequest() {
                return new RoleVipStatusRequest().requestVipStatus(SdkManager.getRoleInfo());
            }
        }, new AsyncHelper.ResponseCallback<RoleVipStatusRequest>() {
            @Override
            protected void onFinish(RoleVipStatusRequest vipResult) {
                if (vipResult.isSuccess()) {
                    //开通成功的逻辑
                    LogUtil.d("TALLEREL-SDK", "");
                    ListenerDispatcher.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != sFloatViewHelper) {
                                try {
                                    Method method = sFloatViewHelper.getClass().getDeclaredMethod("refreshVipServiceState");
                                    method.setAccessible(true);
                                    method.invoke(sFloatViewHelper);
                                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                } else {
                    LogUtil.d("TALLEREL-SDK", "" + vipResult.getMessage());
                }

            }
        });
    }

    /**
     * 支付
     *
     * @param activity 上下文
     * @param payInfo  支付参数
     * @param l        支付回调
     */
    public static void pay(final Activity activity, final PayInfo payInfo, final OnPayListener l) {
        // This report is sent before any argument check, so it goes out even when the call then
        // throws or returns early.
        reportSemInfo("10000", 0, "login");
        if (activity == null) {
            //            上下文为空
            throw new RuntimeException("activity can't be null.");
        }
        if (payInfo == null) {
//            充值信息为空
            throw new RuntimeException("payInfo can't be null.");
        }
        if (l == null) {
//            支付结果回调
            throw new RuntimeException("listener can't be null.");
        }
        if (!SdkManager.isInitialized()) return;
        // Payment needs a logged-in user with a non-empty token; otherwise only a toast is shown.
        // PayActivity.isShowing blocks a second payment screen while one is open.
        if (UserManager.isLoggedIn() && !TextUtils.isEmpty(UserManager.getToken())) {
            if (PayActivity.isShowing) return;
            // Clears any server pay data on the caller's PayInfo before it is passed to
            // PayActivity.
            payInfo.setServerPayData("");
            ListenerDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The pay listener is installed in the same main-thread task that starts
                    // PayActivity, before that screen opens.
                    SdkManager.setPayListener(l);
                    Intent it = new Intent(activity, PayActivity.class);
                    it.putExtra("payinfo", payInfo);
                    activity.startActivity(it);
                }
            });
        } else {
            ToastUtil.show("");
            return;
        }
    }

    /**
     * Sends the report asynchronously and does not return a result. Success and failure are both
     * only logged, and nothing is passed back to the caller.
     */
    public static void reportSemInfo(final String channelId, final int money, final String eventType) {
        LogUtil.d("TALLEREL-SDK", "reportSemInfo,channelId:" + channelId + ",money:" + money + ",eventType:" + eventType);
        LogUtil.d("TALLEREL-SDK", "" + SdkConfigHolder.getInstance().getReportLog());
        AsyncHelper.execute(new AsyncHelper.RequestTask<ReportSemRequest>() {
            @Override
            protected ReportSemRequest doRequest() {
                return new ReportSemRequest().send(channelId, money, eventType);
            }
        }, new AsyncHelper.ResponseCallback<ReportSemRequest>() {
            @Override
            protected void onFinish(ReportSemRequest sendResult) {
                if (sendResult.isSuccess()) {
                    LogUtil.d("TALLEREL-SDK", "" + sendResult.getMessage());
                } else {
                    LogUtil.d("TALLEREL-SDK", "" + sendResult.getMessage());
                }

            }
        });
    }

    /**
     * 发送角色信息
     *
     * @param roleInfo 角色信息
     */
    public static void sendRoleInfo(RoleInfo roleInfo) {
        ClipboardUtil.sendRoleInfo(roleInfo);
    }

    public static void setOnLogoutListener(OnLogoutListener l) {
        mOnLogoutListener = l;
    }

    /**
     * The listener is set in a main-thread task. A login that reads SdkManager's privacy listener
     * before that task runs does not see it yet.
     */
    public static void setOnPrivacyListener(final OnPrivacyListener l) {
        ListenerDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.setPrivacyListener(l);
            }
        });
    }

    public static void setRoleInfo(RoleInfo roleInfo) {
        SdkManager.setRoleInfo(roleInfo);
    }

    /**
     * 弹出适龄提示界面
     */
    private static void showAgeDialog(final Activity activity) {
        IdConfigInfo idConfigInfo = SdkConfigHolder.getInstance().getIdConfigInfo();
        if (idConfigInfo == null || TextUtils.isEmpty(idConfigInfo.getAgeTip())) {
            showIdCollectDialog(activity);
            return;
        }
        AgeNoticeDialog ageNoticeDialog = new AgeNoticeDialog(activity);
        ageNoticeDialog.setContent(idConfigInfo.getAgeTip());
        ageNoticeDialog.setTitleText("");
        ageNoticeDialog.setCancelable(false);
        ageNoticeDialog.setCanceledOnTouchOutside(false);
        ageNoticeDialog.setConfirmButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIdCollectDialog(activity);
            }
        });
        ageNoticeDialog.show();
    }

    /**
     * 弹出适龄提示界面
     */
    public static void showAgeNote(final Activity activity) {

        Log.e("jdoe", "适龄提示界面showAgeNote");
        // Unlike showAgeDialog, this shows the age tip alone and starts no login screen afterward.
        // It returns without showing anything when there is no config or no tip.
        IdConfigInfo idConfigInfo = SdkConfigHolder.getInstance().getIdConfigInfo();
        if (idConfigInfo == null || TextUtils.isEmpty(idConfigInfo.getAgeTip())) {
            return;
        }
        AgeNoticeDialog ageNoticeDialog = new AgeNoticeDialog(activity);
        ageNoticeDialog.setContent(idConfigInfo.getAgeTip());
        ageNoticeDialog.setTitleText("");
        ageNoticeDialog.setCancelable(false);
        ageNoticeDialog.setCanceledOnTouchOutside(false);
        ageNoticeDialog.setConfirmText("");
        ageNoticeDialog.show();
    }

    /**
     * 显示浮球
     *
     * @param activity 上下文
     */
    public static void showFloatView(final Activity activity) {
        // Returns without showing anything before init, when no user is logged in, or when
        // FloatViewHelper.isActivityCurrent reports true for this activity.
        if (activity == null) {
            throw new RuntimeException("activity can't be null.");
        }
        if (!SdkManager.isInitialized()) return;
        if (!UserManager.isLoggedIn()) return;
        if (FloatViewHelper.isActivityCurrent(activity)) return;
        ListenerDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Releases any earlier helper first, so only one floating ball exists at a time.
                if (null != sFloatViewHelper) sFloatViewHelper.release();
                sFloatViewHelper = new FloatViewHelper(activity);
                try {
                    sFloatViewHelper.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If show throws, the new helper is released and the field is set to null.
                    // logout, exit and the VIP refresh then find no helper instead of a broken
                    // one.
                    sFloatViewHelper.release();
                    sFloatViewHelper = null;
                }
            }
        });
    }

    /**
     * Last step of the notice chain. When reached through loginNow, closeAutoLogin is already 1,
     * so the choice depends only on whether real-name verification is done. Unverified users go to
     * identity collection, and verified users go to the login screen.
     */
    private static void showIdCollectDialog(Activity activity) {
        LogUtil.d("TALLEREL-SDK", "是否完成实名：" + LoginSettings.getInstance().isRealNameVerified());
        if (SdkConfigHolder.getInstance().getCloseAutoLogin() == 1 && !LoginSettings.getInstance().isRealNameVerified()) {
            activity.startActivity(new Intent(activity, IdentityCollectBeforeRegisterActivity.class));
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * 弹出实名认证提示界面
     */
    private static void showRealNameDialog(final Activity activity) {
        // First step of the notice chain. Without an id config or a real-name tip, it goes
        // straight to showAgeDialog. Otherwise a dialog that cannot be cancelled shows the tip and
        // moves on to showAgeDialog when the user presses confirm.
        IdConfigInfo idConfigInfo = SdkConfigHolder.getInstance().getIdConfigInfo();
        if (idConfigInfo == null || TextUtils.isEmpty(idConfigInfo.getRealNameTip())) {
            showAgeDialog(activity);
            return;
        }
        AgeNoticeDialog ageNoticeDialog = new AgeNoticeDialog(activity);
        ageNoticeDialog.setContent(idConfigInfo.getRealNameTip());
        ageNoticeDialog.setTitleText("");
        ageNoticeDialog.setCancelable(false);
        ageNoticeDialog.setCanceledOnTouchOutside(false);
        ageNoticeDialog.setConfirmButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAgeDialog(activity);
            }
        });
        ageNoticeDialog.show();
    }

}
