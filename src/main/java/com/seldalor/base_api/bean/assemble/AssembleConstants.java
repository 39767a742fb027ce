/*
 * Defines the string keys that name the SDK's modules: login, vip, float, statistics,
 * anti-addiction, log, http, device, network monitor and socket. The nested AddictionConstant
 * lists event names for the real-name verification and anti-addiction screens. Each value is its
 * constant's name in lower case, except TIME_OUT. Nothing here is computed; the class is only a
 * shared vocabulary, so changing a value changes the key every user of it sends or compares.
 */
package com.seldalor.base_api.bean.assemble;

public class AssembleConstants {

    //登录模块
    public static final String BASE_ASSEMBLE = "base_assemble";

    public static final String VIP_ASSEMBLE = "vip_assemble";

    //浮标模块
    public static final String FLOAT_ASSEMBLE = "float_assemble";

    //上报模块
    public static final String STATISTIC_ASSEMBLE = "statistic_assemble";

    //防沉迷
    public static final String ADDICTION_ASSEMBLE = "addiction_assemble";

    //日志
    public static final String LOGCAT_ASSEMBLE = "logcat_assemble";

    //http
    public static final String HTTP_ASSEMBLE = "http_assemble";

    //设备模块
    public static final String DEVICE_ASSEMBLE = "device_assemble";

    //网络监听模块
    public static final String NETMONITOR_ASSEMBLE = "netmonitor_assemble";

    //socket
    public static final String SOCKET_ASSEMBLE = "socket_assemble";



    /**
     * Event names for the real-name and anti-addiction flows, grouped by screen: real-name pages,
     * anti-addiction prompts, minor prompts, and pay blocks for minors and tourists.
     */
    public static class AddictionConstant{

        /**
         * Real-name page openings, split by what opened it: the page itself, a payment, or the
         * anti-addiction check. Success lock events follow.
         */
        public static final String REAL_NAME_PAGE_OPEN = "real_name_page_open";//实名认证页开启
        public static final String REAL_NAME_PAGE_OPEN_WITH_PAY = "real_name_page_open_with_pay";//充值拉起实名认证页
        public static final String REAL_NAME_PAGE_OPEN_WITH_PREVENT = "real_name_page_open_with_prevent";//防沉迷拉起实名认证
        public static final String REAL_NAME_SUC_TIMEOUT = "real_name_suc_timeout";//实名认证成功超时锁定
        public static final String REAL_NAME_SUC_PAY = "real_name_suc_pay";//成年实名认证成功支付超时锁定

        /**
         * Outcome and cancel events of the real-name page. The three cancel names end with the
         * same words as PAY, TIME_OUT and HINT below.
         */
        public static final String REAL_NAME_FAIL_PAGE_OPEN = "real_name_fail_page_open";//实名认证失败提示页开启
        public static final String REAL_NAME_SUC_NORMAL = "real_name_suc_normal";//成年实名认证成功开启下一页
        public static final String REAL_NAME_ING_PAGE_OPEN = "real_name_ing_page_open";//防沉迷认证打开认证中页面
        public static final String REAL_NAME_PAGE_CANCEL_PAY = "real_name_page_cancel_pay";//认证取消点击支付
        public static final String REAL_NAME_PAGE_CANCEL_TIMEOUT = "real_name_page_cancel_timeout";//认证取消点击超时
        public static final String REAL_NAME_PAGE_CANCEL_HINT = "real_name_page_cancel_hint";//认证取消点击提示到实名认证
        public static final String REAL_NAME_ALREADY_FINISH = "real_name_already_finish";//主动实名认证
        public static final String REAL_NAME_PAGE_CLOSED = "real_name_page_closed";//实名认证页关闭

        /**
         * Anti-addiction prompt events: forced logout on timeout, the prompt opening, and the
         * buttons leading to close, tourist login or real-name verification.
         */
        public static final String PREVENT_TIME_OUT_FORCE_LOGOUT = "prevent_time_out_force_logout";//防沉迷超时强制登出
        public static final String PREVENT_PAGE_OPEN_HINT = "prevent_page_open_hint";//防沉迷页面提示实名认证
        public static final String PREVENT_CLOSE_BT_CLICK = "prevent_close_bt_click";//防沉迷页面提示关闭页面
        public static final String PREVENT_PAGE_OPEN_TIMEOUT = "prevent_page_open_timeout";//防沉迷页面提示超时
        public static final String PREVENT_TO_REAL_NAME_HINT_CLICK = "prevent_to_real_name_hint_click";//防沉迷页面直接跳到实名认证
        public static final String PREVENT_TOURIST_BT_CLICK = "prevent_tourist_bt_click";//防沉迷提示页面点击游客账号登录
        public static final String PREVENT_TO_REAL_NAME_TIMEOUT_CLICK = "prevent_to_real_name_timeout_click";//防沉迷超时页面点击立即实名认证

        /**
         * Minor login notice: opening the page, the confirm button, and the page timing out.
         */
        public static final String MINOR_LOGIN_HINT_PAGE_OPEN = "minor_login_hint_page_open";//未成年防沉迷界面弹窗开启界面
        public static final String MINOR_LOGIN_HINT_SURE_CLICK = "minor_login_hint_sure_click";//未成年防沉迷界面确定按钮
        public static final String MINOR_LOGIN_PAGE_TIME_OUT = "minor_login_page_time_out";//未成年防沉迷界面超时

        /**
         * The five-minute notice for minors: opening it and its confirm click.
         */
        public static final String MINOR_5_MIN_PAGE_OPEN = "minor_5_min_page_open";//未成年五分钟防沉迷界面开启
        public static final String MINOR_5_MIN_SURE_CLICK = "minor_5_min_sure_click";//未成年五分钟防沉迷确定点击

        /**
         * Payment blocked for a minor, plus the open and confirm events of its blocking page.
         */
        public static final String MINOR_PAY_FORBID = "minor_pay_forbid";//未成年支付禁止
        public static final String MINOR_PAY_FORBID_PAGE_OPEN = "minor_pay_forbid_page_open";//未成年支付禁止界面开启
        public static final String MINOR_PAY_FORBID_SURE_CLICK = "minor_pay_forbid_sure_click";//未成年支付禁止点击事件

        /**
         * Payment blocked for a tourist account; its page events use the SHAM prefix.
         */
        public static final String TOURIST_PAY_FORBID = "tourist_pay_forbid";//游客支付禁止
        public static final String SHAM_PAY_FORBID_PAGE_OPEN = "sham_pay_forbid_page_open";//游客支付禁止界面开启
        public static final String SHAM_PAY_FORBID_PAGE_SURE_CLICK = "sham_pay_forbid_page_sure_click";//游客支付禁止打开实名认证

        /**
         * Short reason words. TIME_OUT is "timeout" with no underscore, unlike its name.
         */
        public static final String PAY = "pay";
        public static final String HINT = "hint";
        public static final String TIME_OUT = "timeout";

    }

}
