/*
 * Adapts one host SDK to the abstract plugin bridge so the game gets login, payment, exit and
 * lifecycle calls through a single plugin. At application start it reads privacy and login options
 * from an asset config, but only in the main process. Those options feed the SDK configuration and
 * login calls later. After the user accepts the privacy agreement, a third-party report SDK is
 * created and shared through a static field. Login, pay, role and lifecycle events are forwarded
 * to it and to a membership SDK. Login and pay results come back through two listener fields.
 * Those listeners update the current user, notify the bridge, and can resume a payment that was
 * paused by an automatic re-login.
 */
package com.lorvetor.sdk.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.seldalor.base_api.bean.SdkRoleInfo;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.dlhm_base.AssembleEnter;
import com.seldalor.vip_unit.VipSdkImpl;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismSDK;
import com.gism.sdk.callback.onOaidGetCallback;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.api.OnLoginListener;
import com.tallerel.sdk.api.OnLogoutListener;
import com.tallerel.sdk.api.OnOpenVipListener;
import com.tallerel.sdk.api.OnPayListener;
import com.tallerel.sdk.api.OnPrivacyListener;
import com.tallerel.sdk.api.OpenVipController;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.api.TalleRelSDK;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.third.ThirdSdkFactory;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.sdk.BaiduSdk;
import com.lorvetor.sdk.third.sdk.GdtSdk;
import com.lorvetor.sdk.third.sdk.ToutiaoSdk;
import com.lorvetor.sdk.third.sdk.UcSdk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述：希玩SDK插件</p>
 */
public class TalleRelSdkPlugin extends AbsSDKPlugin{

    /**
     * Activity from the most recent login or single login. The float view and the permission check
     * after login use it when it is still alive.
     */
    private Activity mActivity;
    /**
     * Static, so all plugin instances share the one report SDK that onUSDKInit creates. It stays
     * null until the privacy agreement has been accepted and the factory finds a report config.
     * Every use is null-checked or goes through an instanceof test.
     */
    private static BaseReportSdk mReportSdk;

    //region modify sdk update error msg
    private PayInfo mCurrPayInfo;//用于支付的时候调用登录，登录成功后重新调用支付--也就是保存支付请求参数
    /**
     * Created lazily on the first paused payment and tied to that payment's Activity.
     * dismissProgressDialog nulls it, so the next paused payment builds a fresh one.
     */
    private ProgressDialog mProgressDialog;
    /**
     * True only while a single login started by pay is in flight. The login listener reads it to
     * decide whether to replay the saved payment or report a pay failure, then clears it.
     */
    private boolean isSingleLoginingWhenPay;//支付的时候，是否进行了单机登录
    /**
     * Non-empty only after loginSingle succeeds its empty-id check. A non-empty value marks the
     * session as single-login, which changes how pay and showFloadViewAfterlogin behave.
     */
    private String cpUniId;//cp的用户唯一id
    //endregion

    private int goodsNum;
    /**
     * Price of the latest pay call, taken as is from PayInfo. The pay callbacks read it, so
     * overlapping payments would report the most recent price.
     */
    private int currentPayMoney;
    /**
     * These three statics are set in onApplicationCreate and passed to TalleRelSDK.login. They may
     * still be null if the config was not read.
     */
    private static String isShowPrivacyDialog;
    private static String userUrl;
    private static String privateUrl;
    /**
     * Starts at 1, so payment results are reported until the SDK's bundle cache says otherwise.
     * Once read from the cache, the value persists across payments.
     */
    private int mIsPayReport = 1;
    private boolean isLoginOnlyWechat;//只有微信登录
    private String wxAppId;
    /**
     * Saved here because onUSDKInit passes it to the report SDK factory and getOaid uses it for
     * GismConfig. This means onApplicationCreate must run before either of them.
     */
    private Application app;

    /**
     * Only hands the context to the bridge base class. All SDK setup happens later in
     * onApplicationCreate and onUSDKInit.
     */
    public TalleRelSdkPlugin(Context con) {
        super(con);
    }

    @Override
    public void onApplicationCreate(Application application){
        this.app = application;
        // Starts empty rather than null. If no running process matches this pid, the name check
        // below fails and the config is not read.
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) application.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        // The null check cannot fail here, because processName starts as "" and is only replaced
        // by a process name.
        if(processName != null && processName.equals(application.getPackageName())){
            String sdkExtraParams = getSdkExtraParams(application);
            // If the asset is missing or is not valid JSON, the exception is swallowed. The
            // statics keep their prior values, which are null on first start.
            try {
                JSONObject job = new JSONObject(sdkExtraParams);

                //region 隐私指定开关 start
                isShowPrivacyDialog = job.optString("isShowPrivacyDialog", "0");//隐私弹窗开关，默认为0
                userUrl = job.optString("userUrl", "");//自定义用户协议h5连接
                privateUrl = job.optString("privateUrl", "");//自定义隐私协议h5连接
                //endregion

                //region 是否只有微信登录
                isLoginOnlyWechat = job.optString("isLoginOnlyWechat", "0").equals("1");
                wxAppId = job.optString("wxAppId", "");
                //endregion
            }catch (Exception e){
                e.printStackTrace();
            }

            // When the channel params include a report config, privacy consent is required. The
            // dialog is forced to "1" even if the JSON parse failed and left it null, and a fixed
            // default user-agreement page is used when none was given.
            boolean isIncludeReportConfig = new ThirdSdkFactory().isIncludeReportConfig(getSDKParams());
            if(isIncludeReportConfig){
                if(TextUtils.isEmpty(isShowPrivacyDialog) || isShowPrivacyDialog.equals("0")){
                    isShowPrivacyDialog = "1";
                }
                if(TextUtils.isEmpty(userUrl)){
                    userUrl = "https://h5.sdk.example/static/privacy/user_agree.html";
                }
            }
        }

        //添加会员SDK初始化
        debug("vipSdk->onApplicationCreate");
        VipSdkImpl.getInstance().onApplicationCreate(application);
    }

    @Override
    public void logout(Activity activity) {
        super.logout(activity);
        TalleRelSDK.logout();
    }

    @Override
    public void onUSDKInit() {
        super.onUSDKInit();

        long appId = getAppId();
        String appKey = getAppKey();
        int orientation = getOrientation();//横竖屏

        SdkConfig sdkConfig = new SdkConfig();
        sdkConfig.setAppId(appId);
        sdkConfig.setAppKey(appKey);
        sdkConfig.setOrientation(orientation);//横竖屏
        sdkConfig.setIgnoreRequestPermission(getIgnoreRequestPermission());//是否忽略权限的申请
        //如果为true,全部微信登录。默认为false
        sdkConfig.setIsLoginOnlyWechat(isLoginOnlyWechat);
        sdkConfig.setWxAppId(wxAppId);
        // The application context is passed rather than an Activity, so the SDK does not hold on
        // to a screen.
        TalleRelSDK.init(getContext().getApplicationContext(), sdkConfig);

        // A logout started inside the host SDK reaches the bridge's logout listener with a null
        // argument, then resets the membership SDK. A missing bridge listener only skips the first
        // step.
        TalleRelSDK.setOnLogoutListener(new OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                if (getOnSdkLogoutListener() != null) {
                    getOnSdkLogoutListener().onLogout(null);
                }

                //region modify for vip sdk

                debug("vipSdk->onLogout");
                VipSdkImpl.getInstance().onLogout();
                //endregion
            }
        });

        //region 会员特权开启监听
        OpenVipController.setOnOpenVipListener(new OnOpenVipListener() {
            @Override
            public void onOpenVip() {
                debug("vipSdk->openVip");
                VipSdkImpl.getInstance().openVip();
            }
        });
        //endregion

        //region 第三方sdk初始化
        boolean isAgreeInProtocol = TalleRelSDK.isAgreeInProtocol();
        if(isAgreeInProtocol){
            String sdkParamsStr = getSDKParams();
            ThirdSdkFactory factory = new ThirdSdkFactory();
            factory.setApp(app);
            factory.setPackageChannelId(getChannelId());
            mReportSdk = factory.createSdk(sdkParamsStr);

            if(mReportSdk != null){
                debug("有 第三方渠道统计");
                // Called before init so the Gism oaid request is already under way. The request is
                // asynchronous, so its result may reach the report SDK after init.
                getOaid();//获取oaid(手机序列号)
                mReportSdk.init();
            } else {
                debug("无 第三方渠道统计");
            }
        }else {
            debug("未同意隐私协议弹窗，不读取第三方渠道统计配置");

            //隐私弹窗同意后重启应用
            TalleRelSDK.setOnPrivacyListener(new OnPrivacyListener() {
                @Override
                public void onPrivacyClick(boolean isAgreeProtocol) {
                    if(isAgreeProtocol){
                        boolean isIncludeReportConfig = new ThirdSdkFactory().isIncludeReportConfig(getSDKParams());
                        if(isIncludeReportConfig && getCurrentActivity() != null){
                            debug("重启应用");
                            Intent intent = getCurrentActivity().getPackageManager().
                                    getLaunchIntentForPackage(getCurrentActivity().getPackageName());
                            if(null != intent) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                getCurrentActivity().startActivity(intent);
                                // The relaunch intent is started before the process is killed.
                                // Without the new-task and clear-task flags, the restart would
                                // reuse the dying task.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }
                    }
                }
            });
        }
        //endregion

    }

    @Override
    public void login(final Activity activity) {
        mActivity = activity;

        //在登录的时候对头条进行oaid的获取，放在这里主要是解决android10手机首次登陆oaid为空的问题
        setTouTiaoOaid();

        TalleRelSDK.login(activity, mOnLoginListener, isShowPrivacyDialog, userUrl, privateUrl);
    }

    @Override
    public void loginSingle(Activity activity, String unionUserId) {
        // An empty id shows a toast and returns without calling the login listener. A pay that
        // triggered this single login would then keep its progress dialog showing.
        if(TextUtils.isEmpty(unionUserId)){
            ToastUtil.show("用户标识不能为空");
            return;
        }
        mActivity = activity;
        this.cpUniId = unionUserId;

        //在登录的时候对头条进行oaid的获取，放在这里主要是解决android10手机首次登陆oaid为空的问题
        setTouTiaoOaid();

        TalleRelSDK.loginSingle(unionUserId, mOnLoginListener);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        //region modify sdk update error msg
        if(!TextUtils.isEmpty(cpUniId)
                && (getCurrentUser() == null
                    //在cp不清除session的情况下，如果用户退出了，要取消支付，因为用户已经退出
                    || TextUtils.isEmpty(getCurrentUser().getUserId()))){
            isSingleLoginingWhenPay = true;

            this.mCurrPayInfo = payInfo;
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(activity);
                mProgressDialog.setMessage("正在连接服务器，请稍候...");
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
            // The return below means this call never reaches the SDK pay. Only the replay from
            // onLoginSuccess, which finds a current user, does.
            loginSingle(activity, cpUniId);
            return;
        }
        // Reached when no re-login is needed, including when pay is replayed after login success.
        isSingleLoginingWhenPay = false;
        //endregion

        //在支付的时候对头条进行oaid的获取
        setTouTiaoOaid();
        if(mReportSdk != null){
            mReportSdk.payOder();
        }
        com.tallerel.sdk.api.PayInfo sdkPayInfo = new com.tallerel.sdk.api.PayInfo();

        goodsNum = payInfo.getBuyNum();//购买的商品数量
        // Worked example: price 6 and buyNum 2 send money 600 to the SDK. A later success then
        // reports price 6, value 600 and count 2.
        currentPayMoney = payInfo.getPrice();//记录当前支付的sdk价格，单位为元
        // PayInfo price is multiplied by 100 for the host SDK. A very large price could overflow
        // the int product.
        sdkPayInfo.setMoney(payInfo.getPrice() * 100);
        sdkPayInfo.setBuyNum(payInfo.getBuyNum());
        sdkPayInfo.setOrderId(payInfo.getOrderId());
        sdkPayInfo.setRoleId(payInfo.getRoleId());
        sdkPayInfo.setRoleName(payInfo.getRoleName());
        sdkPayInfo.setRoleLevel(payInfo.getRoleLevel());
        sdkPayInfo.setServerId(payInfo.getServerId());
        sdkPayInfo.setServerName(payInfo.getServerName());
        sdkPayInfo.setExt(payInfo.getExt());

        TalleRelSDK.pay(activity, sdkPayInfo, mOnPayListener);
    }

    @Override
    public void onRoleCreate(RoleInfo roleInfo) {
        //用户创建角色，第三方sdk的上报在角色信息改变的时候进行，这里不上报
        debug("用户角色创建");

        //region modify for vip sdk
        onReportRoleInfoForVipSdk(roleInfo, SdkRoleInfo.CREATE_ROLE);
        //endregion
    }

    @Override
    public void onRoleInfoChange(RoleInfo roleInfo) {
        debug("用户信息变化统计");
        if(mReportSdk != null){
            mReportSdk.onRoleInfoChange(roleInfo);
        }

        // roleInfo must not be null here, because setRoleInfo dereferences it without a check.
        setRoleInfo(roleInfo);
    }

    @Override
    public void exit(final Activity activity, RoleInfo roleInfo, final OnExitListener listener) {
        if(mReportSdk != null){
            mReportSdk.exit();
        }
        com.tallerel.sdk.api.RoleInfo sdkRoleInfo = new com.tallerel.sdk.api.RoleInfo();
        if(roleInfo != null){
            sdkRoleInfo.setRoleId(roleInfo.getRoleId());
            sdkRoleInfo.setRoleName(roleInfo.getRoleName());
            sdkRoleInfo.setRoleLevel(roleInfo.getRoleLevel());
            sdkRoleInfo.setServerId(roleInfo.getServerId());
            sdkRoleInfo.setServerName(roleInfo.getServerName());
        }
        TalleRelSDK.exit(activity, sdkRoleInfo);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        if(mReportSdk != null){
            mReportSdk.onCreate(activity);
        }

        //region modify for vip sdk
        debug("vipSdk->onCreate");
        VipSdkImpl.getInstance().onCreate(activity);
        //endregion
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        //在onResume的时候对头条进行oaid的获取，主要是为了解决非在手机首次登陆oaid为空的问题
        setTouTiaoOaid();
        reportAppStart(activity);

        if(mReportSdk != null){
            mReportSdk.onResume(activity);
        }

        //region modify for vip sdk
        debug("vipSdk->onResume");
        VipSdkImpl.getInstance().onResume(activity);
        //endregion
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if(mReportSdk != null){
            mReportSdk.onPause(activity);
        }

        //region modify for vip sdk
        debug("vipSdk->onPause");
        VipSdkImpl.getInstance().onPause(activity);
        //endregion
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        //region modify for vip sdk
        debug("vipSdk->onStop");
        VipSdkImpl.getInstance().onStop(activity);
        //endregion
    }

    /**
     * The report SDK is notified before the base class tears down, unlike the other lifecycle
     * hooks, which call super first.
     */
    @Override
    public void onDestroy(Activity activity) {
        if(mReportSdk != null){
            mReportSdk.onDestroy(activity);
        }
        super.onDestroy(activity);

        //region modify for vip sdk
        debug("vipSdk->onDestroy");
        VipSdkImpl.getInstance().onDestroy(activity);
        //endregion
    }
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);

        //region modify for vip sdk
        debug("vipSdk->onActivityResult");
        // Only request code, result code and data go to the membership SDK. The Activity is not
        // passed.
        VipSdkImpl.getInstance().onActivityResult(requestCode,resultCode,data );
        //endregion
    }

    //region 游戏内部
    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        setRoleInfo(roleInfo);

        //region modify for vip sdk
        onReportRoleInfoForVipSdk(roleInfo, SdkRoleInfo.ENTER_SERVER);
        //endregion

        //检测服务器会员信息
        checkVipServiceState();
    }
    //endregion

    private void setRoleInfo(RoleInfo roleInfo) {
        //动态修改角色信息
        com.tallerel.sdk.api.RoleInfo sdkRoleInfo = new com.tallerel.sdk.api.RoleInfo();
        sdkRoleInfo.setRoleId(roleInfo.getRoleId());
        sdkRoleInfo.setRoleName(roleInfo.getRoleName());
        sdkRoleInfo.setRoleLevel(roleInfo.getRoleLevel());
        sdkRoleInfo.setServerId(roleInfo.getServerId());
        sdkRoleInfo.setServerName(roleInfo.getServerName());
        TalleRelSDK.setRoleInfo(sdkRoleInfo);
    }

    /**
     * Stores the first-launch time once, then flags a launch that falls on the calendar day after
     * it. The report is sent only to a GdtSdk and only with phone-state permission.
     */
    private void reportAppStart(Activity activity){
        long firstStartAppTime = getLongFromSp("xw_first_start", 0L);
        boolean isSecondDateOpenApp = false;//判断是否第二天启动app
        // A stored 0 means no first launch yet. Storing the current time now leaves the flag false
        // for this launch.
        if (firstStartAppTime == 0) {
            putLongToSp("xw_first_start", System.currentTimeMillis());
        } else {
            Date firstDate = new Date(firstStartAppTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(firstDate);
            // Example: first launch on day D. Adding one day gives D+1, so the flag is true only
            // on a resume dated D+1 in the default time zone. It is false on D and on D+2 or
            // later.
            calendar.add(Calendar.DATE, 1);
            Date secondDate = calendar.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String secondDateString = dateFormat.format(secondDate);
            Date currDate = new Date();
            String currDateString = dateFormat.format(currDate);
            if (secondDateString.equals(currDateString)) {
                isSecondDateOpenApp = true;
            }
        }

        if(checkPermission(activity, android.Manifest.permission.READ_PHONE_STATE)) {
            //广点通启动上报
            if (mReportSdk instanceof GdtSdk) {
                debug("==gdt: gdtStartAppLog");
                ((GdtSdk) mReportSdk).gdtStartAppLog(isSecondDateOpenApp);
            }
        }else{
            debug("==gdt: no permission");
        }
    }

    /**
     * Dismisses only if the dialog is showing, then drops the reference. Errors from a dialog
     * whose Activity has gone are printed and ignored.
     */
    private void dismissProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // The next pay builds its dialog on the Activity it is given.
            mProgressDialog = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only network logins, where cpUniId is empty, show the float view. If the login Activity is
     * gone or finishing, one retry after 500 ms uses whatever Activity is current then, and is
     * skipped silently if that one is unusable too.
     */
    private void showFloadViewAfterlogin() {
        if (TextUtils.isEmpty(cpUniId)) {
            debug("网游登录成功");
            if(mActivity != null && !mActivity.isFinishing()) {
                debug("showFloatView");
                TalleRelSDK.showFloatView(mActivity);
            }else{
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity currentActivity = getCurrentActivity();
                        if(currentActivity != null && !currentActivity.isFinishing()){
                            debug("showFloatView");
                            TalleRelSDK.showFloatView(currentActivity);
                        }
                    }
                }, 500L);
            }
        } else {
            debug("单机登录成功");
        }
    }

    //设置头条的oaid（在login、pay和onResume里面调用）
    private void setTouTiaoOaid(){
        // Only acts when the report SDK is a ToutiaoSdk. It is called on login, pay and resume, so
        // the oaid is re-read once it becomes available.
        if(mReportSdk instanceof ToutiaoSdk){
            ((ToutiaoSdk) mReportSdk).setOaid();
        }
    }

    /**
     *获取渠道所有的oaid
     */
    private void getOaid(){
        // GismSDK is initialised here only when the report SDK is not a UcSdk and the a_2.a()
        // check passes. Otherwise getOaid below runs with whatever GismSDK setup exists.
        if (!(mReportSdk instanceof UcSdk)){
            if(com.gism.tool.a_2.a()){
                GismSDK.init(GismConfig.newBuilder(app)
                        .appID("1000")
                        .appName("suibian")
                        .appChannel("10000")
                        .build());
            }
        }

        // 这里进行oaid的获取
        GismSDK.getOaid(new onOaidGetCallback() {
            @Override
            public void onOaidGet(String oaid) {
                // An empty or null oaid is ignored. A non-empty one goes to both the TalleRelSDK
                // config and the report SDK.
                if(!TextUtils.isEmpty(oaid)){
                    debug("用UcGism获取oaid成功，oaid = " + oaid);
                    // The host SDK config may not exist yet. In that case only the report SDK
                    // receives the oaid.
                    SdkConfig tallerelSdkConfig = TalleRelSDK.getSdkConfig();
                    if(tallerelSdkConfig != null){
                        tallerelSdkConfig.setOaid(oaid);
                    }
                    if (mReportSdk != null){
                        mReportSdk.setOaid(oaid);
                    }
                }else {
                    debug("UcGism获取oaid失败，oaid = " + oaid);
                }
            }
        });
    }

    /**
     * Forwards the channel id, amount and event type to TalleRelSDK unchanged.
     */
    private void reportSemInfo(String channelId, int money, String eventType){
        TalleRelSDK.reportSemInfo(channelId, money, eventType);
    }

    /**
     * Sends the five role fields plus the action code as a string to the membership SDK. Callers
     * pass a create-role or enter-server code. A JSON put failure skips the upload.
     */
    private void onReportRoleInfoForVipSdk(RoleInfo roleInfo, int action){
        //向会员sdk发送用户数据统计
        JSONObject param = new JSONObject();
        try {
            param.put("roleID", roleInfo.getRoleId());
            param.put("roleLevel", roleInfo.getRoleLevel());
            param.put("roleName", roleInfo.getRoleName());
            param.put("serverID", roleInfo.getServerId());
            param.put("serverName", roleInfo.getServerName());
            param.put("action", String.valueOf(action));

            debug("vipSdk->uploadUserData->" + param.toString());
            AssembleEnter.share().uploadUserData(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw text of an assets file. onApplicationCreate parses it as JSON and treats a
     * failure as "no options".
     */
    private String getSdkExtraParams(Context context){
        return ResourceUtil.getFileFromAssets(context, "xw_sdk_extra_params.cfg");
    }

    // TalleRelSDK 的 onCheckVipServiceState 不是公开方法，通过反射调用
    private void checkVipServiceState() {
        try {
            Method cMethod = TalleRelSDK.class.getDeclaredMethod("onCheckVipServiceState");
            cMethod.setAccessible(true);
            cMethod.invoke(null);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by login and loginSingle. Both paths store the user and notify the bridge. They also
     * show the float view where it applies, report to third parties and the membership SDK, and
     * close out any payment that was paused.
     */
    private OnLoginListener mOnLoginListener = new OnLoginListener() {
        @Override
        public void onLoginSuccess(String userId, String token, int isAppReg) {
            UserInfo user = new UserInfo();
            user.setUserId(userId);
            user.setToken(token);
            // The host SDK signals a new registration with isAppReg 1. Any other value counts as
            // an existing user.
            user.setNewUser(isAppReg == 1);
            setCurrentUser(user);

            notifyLoginSuccess(user);
            showFloadViewAfterlogin();

            //百度统计：把手机权限状态回传给百度
            if(mReportSdk instanceof BaiduSdk){
                debug("==>百度检查权限，接收回调");
                if(mActivity != null){
                    // Uses Android's permission codes: -1 for denied and 0 for granted. The result
                    // for the one phone-state permission is forwarded under a fixed request code.
                    int hasPermission = -1;
                    String[] permissions = new String[] {android.Manifest.permission.READ_PHONE_STATE};
                    int[] grantResults = new int[] {hasPermission};
                    if(checkPermission(mActivity, android.Manifest.permission.READ_PHONE_STATE)){
                        hasPermission = 0;
                        grantResults = new int[] {hasPermission};
                        debug("==>百度检查权限，有手机权限");
                    }else{
                        debug("==>百度检查权限，无手机权限");
                    }

                    BaiduAction.onRequestPermissionsResult(1024, permissions, grantResults);
                }
            }

            //用户登录-统计
            if(mReportSdk != null){
                // A new user is reported as a register, then as a login. Returning users are
                // reported only as a login.
                if(isAppReg == 1){
                    //首次进入，注册
                    mReportSdk.register(userId);
                }
                //sdk初始化后，以及登录回调中成功先上报登录统计
                mReportSdk.loginSuccess(userId);
            }

            //region modify sdk update error msg
            dismissProgressDialog();
            //支付的时候，如果由于session过期，那要重新登录，这里自动再次调用登录成功的支付
            if(!TextUtils.isEmpty(cpUniId) && isSingleLoginingWhenPay){
                Activity currentActivity = getCurrentActivity();
                if(currentActivity != null && !currentActivity.isFinishing()){
                    pay(currentActivity, mCurrPayInfo);
                }
                isSingleLoginingWhenPay = false;
            }
            //endregion

            //region modify for vip sdk
            debug(String.format("vipSdk->onLoginRep(%s)", userId));
            SdkUserInfo info = new SdkUserInfo();
            info.setUnion_user_id(userId);
            VipSdkImpl.getInstance().onLoginRep(info);
            //endregion
        }

        @Override
        public void onLoginFailed(String errorMsg) {
            notifyLoginFailed(errorMsg);
            if(mReportSdk != null){
                mReportSdk.loginFailed();
            }
            //region modify sdk update error msg
            dismissProgressDialog();
            //在支付的时候，单机token、账号信息不是最新，过期等，自动登录放弃，通知支付异常
            if(!TextUtils.isEmpty(cpUniId) && isSingleLoginingWhenPay){
                notifyPayFailed("支付失败，登录已过期或尚未登录");
                isSingleLoginingWhenPay = false;
            }
            //endregion
        }
    };

    /**
     * Shared by every pay call. Results are passed to the bridge, then optionally reported using
     * the amount and count saved by the most recent pay.
     */
    private OnPayListener mOnPayListener = new OnPayListener() {
        @Override
        public void onPaySuccess(String orderId) {
            Log.d("tallerel", "支付成功----(订单号=" + orderId + ")");
            notifyPaySuccess();
            try{
                JSONObject jsond = new JSONObject();
                // This JSON object is built but nothing else in the method uses it. Any exception
                // in the block is caught below.
                jsond.put("value", currentPayMoney * 100);//单位为分
                Bundle bundleCache = TalleRelSDK.getBundleCache();
                if(bundleCache != null){
                    // Bundle.getInt returns 0 when the key is absent. A cache without the key
                    // therefore turns reporting off for this and later payments.
                    mIsPayReport = bundleCache.getInt("isPayReport");
                }
                debug("支付成功----mIsPayReport="+mIsPayReport);
                if(mIsPayReport == 1){
                    debug("--pay report");
                    //支付成功，上传购买统计
                    if (mReportSdk != null) {
                        mReportSdk.paySuccess(currentPayMoney, currentPayMoney * 100, goodsNum);//price,value都应该是这个值
                    }
                }else{
                    debug("--pay report cancel");
                }

            } catch (Exception e) {
                e.printStackTrace();
                debug("支付成功回调，json异常，e=" + e.getMessage());
            }
        }
        @Override
        public void onPayFailed(String msg) {
            debug("支付失败, 错误内容=" + msg);
            notifyPayFailed(msg);

            Bundle bundleCache = TalleRelSDK.getBundleCache();
            if (bundleCache != null) {
                mIsPayReport = bundleCache.getInt("isPayReport");
            }
            // The same report switch as success applies here. Failures are reported with the saved
            // price and its value times 100.
            if (mIsPayReport == 1) {
                if (mReportSdk != null) {
                    //价格 单位：元
                    //价值 单位：分
                    //支付失败(如果交易失败调用这个)
                    mReportSdk.payFailed(currentPayMoney, currentPayMoney * 100, goodsNum);
                }
            }
        }
        @Override
        public void onPayCancel() {
            debug("支付取消");
            notifyPayCancel();
        }
    };
}
