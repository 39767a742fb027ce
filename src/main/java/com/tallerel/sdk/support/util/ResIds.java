/*
 * Groups the SDK's generated R resource ids into static nested holder classes, one per resource
 * type, so other code reaches ids through ResIds instead of R. Each field is a static final int
 * copied from a single R entry, and a field's name does not always equal its resource's name:
 * couponActivity holds R.layout.coupon_activity. The outer class is never instantiated; init()
 * stores the application context in a static field and add() appends strings to a static list,
 * both kept for the life of the process. The nested classes read only R, so their fields can be
 * used before init() has run.
 */
package com.tallerel.sdk.support.util;

import android.content.Context;

import com.tallerel.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's resource ids, one nested class a resource type, each field the id that aapt gave the
 * resource of the same name.
 */
public final class ResIds {
    /**
     * Null until init() runs; a later init() replaces it.
     */
    private static Context appContext;
    /**
     * Grows with each add() call; this class never removes entries.
     */
    private static final List<String> clipboardIds = new ArrayList<>();

    /**
     * Private and empty so no instance can be created; every member is static.
     */
    private ResIds() {
    }

    public static void init(Context context) {
        // Stores getApplicationContext() rather than the given context, so a passed Activity is
        // not kept alive by a static field. A null context throws NullPointerException here.
        appContext = context.getApplicationContext();
    }

    /** Keeps an id read from the clipboard at init. */
    public static void add(String id) {
        // Entries keep call order, and duplicates and nulls are added as given.
        clipboardIds.add(id);
    }

    /**
     * R.layout ids, the kind passed to setContentView or LayoutInflater.inflate. Initializing this
     * nested class does not initialize ResIds, so init() is not needed first.
     */
    public static final class LayoutIds {
        public static final int account_fragment = R.layout.account_fragment;
        public static final int account_list_fragment = R.layout.account_list_fragment;
        public static final int age_notice_dialog = R.layout.age_notice_dialog;
        public static final int amount_dialog = R.layout.amount_dialog;
        public static final int base_dialog = R.layout.base_dialog;
        public static final int confirm_dialog = R.layout.confirm_dialog;
        public static final int copy_code_dialog = R.layout.copy_code_dialog;
        /**
         * Camel-case field over a snake-case resource: renaming coupon_activity.xml means updating
         * R.layout.coupon_activity here, not a field of the same name.
         */
        public static final int couponActivity = R.layout.coupon_activity;
        public static final int coupon_list_fragment = R.layout.coupon_list_fragment;
        /**
         * A different layout from base_dialog above; the two names point at two separate R.layout
         * entries.
         */
        public static final int dialogBase = R.layout.dialog_base;
        public static final int dialogPayResult = R.layout.dialog_pay_result;
        public static final int dialogPrivacy = R.layout.dialog_privacy;
        public static final int dialogService = R.layout.dialog_service;
        public static final int dialog_add_sub_account = R.layout.dialog_add_sub_account;
        public static final int dialog_auth = R.layout.dialog_auth;
        public static final int dialog_copy_wechat = R.layout.dialog_copy_wechat;
        public static final int float_ball = R.layout.float_ball;
        public static final int float_bottom_bar = R.layout.float_bottom_bar;
        public static final int float_menu = R.layout.float_menu;
        public static final int forgot_password_fragment = R.layout.forgot_password_fragment;
        public static final int gameWebLayout = R.layout.game_web_layout;
        /**
         * A field, not a method, despite the get prefix; it holds
         * R.layout.get_allot_account_success_layout.
         */
        public static final int getAllotAccountSuccessLayout = R.layout.get_allot_account_success_layout;
        public static final int identity_collect_activity = R.layout.identity_collect_activity;
        public static final int itemCoupon = R.layout.item_coupon;
        public static final int itemCouponTab = R.layout.item_coupon_tab;
        public static final int item_gift = R.layout.item_gift;
        public static final int item_message = R.layout.item_message;
        public static final int item_red_paper = R.layout.item_red_paper;
        public static final int item_red_paper_detail = R.layout.item_red_paper_detail;
        public static final int item_tool_panel = R.layout.item_tool_panel;
        public static final int item_user = R.layout.item_user;
        /**
         * listBase maps to list_base, separate from list_default below.
         */
        public static final int listBase = R.layout.list_base;
        public static final int list_default = R.layout.list_default;
        public static final int loginActivity = R.layout.login_activity;
        public static final int messageActivity = R.layout.message_activity;
        public static final int message_dialog = R.layout.message_dialog;
        public static final int modifyAllotPwdActivity = R.layout.modify_allot_pwd_activity;
        public static final int one_key_fragment = R.layout.one_key_fragment;
        public static final int payActivity = R.layout.pay_activity;
        public static final int personalCenterActivity = R.layout.personal_center_activity;
        public static final int phone_fragment = R.layout.phone_fragment;
        public static final int qrCodeDialog = R.layout.qr_code_dialog;
        public static final int redPaperDetail = R.layout.red_paper_detail;
        public static final int redPaperPage = R.layout.red_paper_page;
        public static final int register_fragment = R.layout.register_fragment;
        public static final int rule_dialog = R.layout.rule_dialog;
        public static final int rule_page = R.layout.rule_page;
        public static final int speed_dialog = R.layout.speed_dialog;
        public static final int text_dialog = R.layout.text_dialog;
        public static final int tip_fragment = R.layout.tip_fragment;
        public static final int tool_panel = R.layout.tool_panel;
        public static final int user_list_fragment = R.layout.user_list_fragment;
        public static final int user_list_popup = R.layout.user_list_popup;
        public static final int wechat_fragment = R.layout.wechat_fragment;
        public static final int withdraw_view = R.layout.withdraw_view;
    }

    /**
     * R.id view ids, used with findViewById on a view inflated from one of the layouts above.
     * findViewById returns null when the inflated layout has no view with the given id.
     */
    public static final class ResourceId {
        public static final int accountText = R.id.accountText;
        public static final int account_input = R.id.account_input;
        public static final int account_link = R.id.account_link;
        public static final int alipayLayout = R.id.alipayLayout;
        public static final int amount_text = R.id.amount_text;
        public static final int appName = R.id.appName;
        public static final int avatarImage = R.id.avatarImage;
        public static final int avatarLayout = R.id.avatarLayout;
        public static final int backButton = R.id.backButton;
        public static final int back_icon = R.id.back_icon;
        public static final int bind_button = R.id.bind_button;
        public static final int bind_status_text = R.id.bind_status_text;
        public static final int bonusAmountText = R.id.bonusAmountText;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int btn_copy = R.id.btn_copy;
        public static final int buttonBar = R.id.buttonBar;
        public static final int cancelButton = R.id.cancelButton;
        public static final int cashAmountText = R.id.cashAmountText;
        public static final int channelRow = R.id.channelRow;
        public static final int clearButton = R.id.clearButton;
        public static final int closeButton = R.id.closeButton;
        /**
         * closeIcon and close_icon are two separate R.id entries with different values; a view
         * declared with one id is not found by looking up the other.
         */
        public static final int closeIcon = R.id.closeIcon;
        public static final int close_icon = R.id.close_icon;
        /**
         * codeInput and code_input differ in the same way, as do helpIcon and help_icon,
         * passwordInput and password_input, and phoneInput and phone_input.
         */
        public static final int codeInput = R.id.codeInput;
        public static final int code_input = R.id.code_input;
        public static final int coinBalance = R.id.coinBalance;
        public static final int coinLayout = R.id.coinLayout;
        public static final int confirm_button = R.id.confirm_button;
        public static final int contentContainer = R.id.contentContainer;
        public static final int contentLayout = R.id.contentLayout;
        public static final int contentText = R.id.contentText;
        public static final int copyButton = R.id.copyButton;
        public static final int countdownText = R.id.countdownText;
        public static final int couponAction = R.id.couponAction;
        public static final int couponAmount = R.id.couponAmount;
        public static final int couponLimit = R.id.couponLimit;
        public static final int couponName = R.id.couponName;
        public static final int couponPager = R.id.couponPager;
        public static final int couponTabs = R.id.couponTabs;
        public static final int couponText = R.id.couponText;
        public static final int detailButton = R.id.detailButton;
        public static final int dialogTitle = R.id.dialogTitle;
        public static final int discountedPrice = R.id.discountedPrice;
        public static final int dropdown_icon = R.id.dropdown_icon;
        public static final int empty_text = R.id.empty_text;
        public static final int enterButton = R.id.enterButton;
        public static final int et_sub_account_name = R.id.et_sub_account_name;
        public static final int feedbackButton = R.id.feedbackButton;
        public static final int floatIcon = R.id.floatIcon;
        public static final int floatToggleLayout = R.id.floatToggleLayout;
        public static final int floatToggleText = R.id.floatToggleText;
        public static final int forgot_link = R.id.forgot_link;
        public static final int fragmentContainer = R.id.fragmentContainer;
        public static final int get_code_button = R.id.get_code_button;
        public static final int helpIcon = R.id.helpIcon;
        public static final int help_icon = R.id.help_icon;
        public static final int hintRow = R.id.hintRow;
        public static final int idcard_input = R.id.idcard_input;
        public static final int infoLayout = R.id.infoLayout;
        public static final int iv_avatar = R.id.iv_avatar;
        public static final int iv_ball = R.id.iv_ball;
        public static final int iv_bottom_bar = R.id.iv_bottom_bar;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_decrease = R.id.iv_decrease;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_increase = R.id.iv_increase;
        public static final int iv_logo = R.id.iv_logo;
        public static final int iv_menu = R.id.iv_menu;
        public static final int iv_popup = R.id.iv_popup;
        public static final int iv_tool_icon = R.id.iv_tool_icon;
        public static final int layout_amounts = R.id.layout_amounts;
        public static final int layout_app_box = R.id.layout_app_box;
        public static final int layout_bottom_btn = R.id.layout_bottom_btn;
        public static final int layout_content = R.id.layout_content;
        public static final int layout_jump = R.id.layout_jump;
        public static final int layout_popup = R.id.layout_popup;
        public static final int layout_service = R.id.layout_service;
        public static final int layout_title = R.id.layout_title;
        public static final int layout_tools = R.id.layout_tools;
        public static final int layout_user_info = R.id.layout_user_info;
        public static final int licenseText = R.id.licenseText;
        public static final int login_button = R.id.login_button;
        public static final int login_link_text = R.id.login_link_text;
        public static final int logoutLayout = R.id.logoutLayout;
        public static final int messageContent = R.id.messageContent;
        public static final int modifyPwdButton = R.id.modifyPwdButton;
        public static final int nameText = R.id.nameText;
        public static final int name_input = R.id.name_input;
        public static final int negativeButton = R.id.negativeButton;
        public static final int one_key_link = R.id.one_key_link;
        public static final int originalPrice = R.id.originalPrice;
        public static final int other_login_link = R.id.other_login_link;
        public static final int passwordInput = R.id.passwordInput;
        public static final int passwordLayout = R.id.passwordLayout;
        public static final int password_input = R.id.password_input;
        public static final int password_toggle = R.id.password_toggle;
        public static final int payButton = R.id.payButton;
        public static final int payMethodContainer = R.id.payMethodContainer;
        public static final int payResultText = R.id.payResultText;
        public static final int payUserName = R.id.payUserName;
        public static final int phoneAction = R.id.phoneAction;
        public static final int phoneInput = R.id.phoneInput;
        public static final int phoneLayout = R.id.phoneLayout;
        public static final int phoneText = R.id.phoneText;
        public static final int phone_input = R.id.phone_input;
        public static final int phone_link = R.id.phone_link;
        public static final int phone_text = R.id.phone_text;
        public static final int positiveButton = R.id.positiveButton;
        /**
         * progressBar and progress_bar are distinct ids; the same holds for recyclerView and
         * recycler_view, ruleButton and rule_button, submitButton and submit_button, tipLayout and
         * tip_layout, and titleText and title_text.
         */
        public static final int progressBar = R.id.progressBar;
        public static final int progress_bar = R.id.progress_bar;
        public static final int promoRow = R.id.promoRow;
        public static final int qq_text = R.id.qq_text;
        public static final int qrImage = R.id.qrImage;
        public static final int realNameButton = R.id.realNameButton;
        public static final int realNameLayout = R.id.realNameLayout;
        public static final int realNameText = R.id.realNameText;
        public static final int recyclerView = R.id.recyclerView;
        public static final int recycler_view = R.id.recycler_view;
        public static final int redDot = R.id.redDot;
        public static final int redPaperCountdown = R.id.redPaperCountdown;
        public static final int refreshLayout = R.id.refreshLayout;
        public static final int register_link = R.id.register_link;
        public static final int retry_button = R.id.retry_button;
        public static final int ruleButton = R.id.ruleButton;
        public static final int rule_button = R.id.rule_button;
        public static final int scroll_view = R.id.scroll_view;
        public static final int securityLayout = R.id.securityLayout;
        public static final int seek_bar = R.id.seek_bar;
        public static final int sendCodeButton = R.id.sendCodeButton;
        public static final int serviceButton = R.id.serviceButton;
        public static final int serviceContactText = R.id.serviceContactText;
        public static final int serviceQqText = R.id.serviceQqText;
        public static final int serviceRow = R.id.serviceRow;
        public static final int serviceText = R.id.serviceText;
        public static final int service_button = R.id.service_button;
        public static final int stateContainer = R.id.stateContainer;
        public static final int statusBarSpace = R.id.statusBarSpace;
        public static final int submitButton = R.id.submitButton;
        public static final int submit_button = R.id.submit_button;
        public static final int tabIndicator = R.id.tabIndicator;
        public static final int tipLayout = R.id.tipLayout;
        public static final int tip_layout = R.id.tip_layout;
        public static final int tip_text = R.id.tip_text;
        public static final int titleLayout = R.id.titleLayout;
        public static final int titleText = R.id.titleText;
        /**
         * Name kept exactly as the resource declares it: titleView2 reads R.id.titleView2.
         */
        public static final int titleView2 = R.id.titleView2;
        public static final int title_text = R.id.title_text;
        public static final int togglePasswordButton = R.id.togglePasswordButton;
        public static final int tvPrivacy = R.id.tvPrivacy;
        public static final int tv_action = R.id.tv_action;
        public static final int tv_amount = R.id.tv_amount;
        public static final int tv_auth = R.id.tv_auth;
        public static final int tv_code = R.id.tv_code;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_copy = R.id.tv_copy;
        public static final int tv_countdown = R.id.tv_countdown;
        public static final int tv_gift_content = R.id.tv_gift_content;
        public static final int tv_gift_name = R.id.tv_gift_name;
        public static final int tv_jump = R.id.tv_jump;
        public static final int tv_login = R.id.tv_login;
        public static final int tv_message = R.id.tv_message;
        public static final int tv_message_content = R.id.tv_message_content;
        public static final int tv_message_title = R.id.tv_message_title;
        public static final int tv_multiplier = R.id.tv_multiplier;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_popup = R.id.tv_popup;
        public static final int tv_received = R.id.tv_received;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_toggle = R.id.tv_toggle;
        public static final int tv_tool_name = R.id.tv_tool_name;
        public static final int tv_user_name = R.id.tv_user_name;
        public static final int tv_username = R.id.tv_username;
        public static final int tv_wechat = R.id.tv_wechat;
        public static final int uidText = R.id.uidText;
        public static final int userName = R.id.userName;
        public static final int userNameText = R.id.userNameText;
        public static final int viewPager = R.id.viewPager;
        public static final int webView = R.id.webView;
        public static final int wechatLayout = R.id.wechatLayout;
        public static final int wechat_button = R.id.wechat_button;
        public static final int wechat_input = R.id.wechat_input;
    }

    /**
     * Every field here holds an R.drawable id, so each value is passed where a drawable resource
     * is expected.
     */
    public static final class DimenIds {
        /**
         * Camel-case field over R.drawable.avatar_size; qrCodeSize below follows the same pattern
         * with qr_code_size.
         */
        public static final int avatarSize = R.drawable.avatar_size;
        public static final int ball_normal = R.drawable.ball_normal;
        public static final int ball_pressed = R.drawable.ball_pressed;
        /**
         * The three bg_status fields are separate drawables ending in one, other and zero.
         */
        public static final int bg_status_one = R.drawable.bg_status_one;
        public static final int bg_status_other = R.drawable.bg_status_other;
        public static final int bg_status_zero = R.drawable.bg_status_zero;
        public static final int bottom_bar_active = R.drawable.bottom_bar_active;
        public static final int bottom_bar_normal = R.drawable.bottom_bar_normal;
        public static final int defaultAvatar = R.drawable.default_avatar;
        public static final int floatIconHidden = R.drawable.float_icon_hidden;
        public static final int floatIconShown = R.drawable.float_icon_shown;
        public static final int ic_placeholder = R.drawable.ic_placeholder;
        /**
         * passwordHidden and password_hidden both read R.drawable.password_hidden and so hold
         * equal values; passwordVisible and password_visible likewise share
         * R.drawable.password_visible. Either name of a pair can be used.
         */
        public static final int passwordHidden = R.drawable.password_hidden;
        public static final int passwordVisible = R.drawable.password_visible;
        public static final int password_hidden = R.drawable.password_hidden;
        public static final int password_visible = R.drawable.password_visible;
        public static final int qrCodeSize = R.drawable.qr_code_size;
        public static final int singleButtonBackground = R.drawable.single_button_background;
        /**
         * The tool_ fields share their names with the StringIds.tool_ fields, but these are
         * drawable ids and those are string ids, so the two ints are not interchangeable.
         */
        public static final int tool_game = R.drawable.tool_game;
        public static final int tool_help = R.drawable.tool_help;
        public static final int tool_logout = R.drawable.tool_logout;
        public static final int tool_messages = R.drawable.tool_messages;
        public static final int tool_red_packet = R.drawable.tool_red_packet;
        public static final int tool_red_packet_window = R.drawable.tool_red_packet_window;
        public static final int tool_speed = R.drawable.tool_speed;
        public static final int tool_vip = R.drawable.tool_vip;
        public static final int tool_wechat = R.drawable.tool_wechat;
    }

    /**
     * R.color ids; Resources.getColor or ContextCompat.getColor turns one into an ARGB value.
     * Passing the id itself where a colour int is expected draws the wrong colour.
     */
    public static final class ColorIds {
        public static final int couponActive = R.color.couponActive;
        public static final int couponCount = R.color.couponCount;
        public static final int couponInactive = R.color.couponInactive;
        /**
         * text_status_other and text_status_zero are colours, distinct from the bg_status
         * drawables with similar suffixes in DimenIds.
         */
        public static final int text_status_other = R.color.text_status_other;
        public static final int text_status_zero = R.color.text_status_zero;
    }

    /**
     * R.string ids; Context.getString or TextView.setText with the id resolves the text for the
     * current locale.
     */
    public static final class StringIds {
        public static final int auth_default_text = R.string.auth_default_text;
        public static final int auth_success_text = R.string.auth_success_text;
        public static final int couponNotForCoin = R.string.couponNotForCoin;
        public static final int floatIconHiddenLabel = R.string.floatIconHiddenLabel;
        public static final int floatIconShownLabel = R.string.floatIconShownLabel;
        public static final int message_content = R.string.message_content;
        public static final int noCouponAvailable = R.string.noCouponAvailable;
        public static final int payUnavailable = R.string.payUnavailable;
        /**
         * Same names as the DimenIds.tool_ drawables but different values, since these come from
         * R.string.
         */
        public static final int tool_game = R.string.tool_game;
        public static final int tool_help = R.string.tool_help;
        public static final int tool_logout = R.string.tool_logout;
        public static final int tool_messages = R.string.tool_messages;
        public static final int tool_red_packet = R.string.tool_red_packet;
        public static final int tool_red_packet_window = R.string.tool_red_packet_window;
        public static final int tool_speed = R.string.tool_speed;
        public static final int tool_vip = R.string.tool_vip;
        public static final int tool_wechat = R.string.tool_wechat;
    }

    /**
     * R.style ids, which resolve only as a theme or style, for instance the theme argument of a
     * Dialog constructor.
     */
    public static final class StyleIds {
        public static final int dialog = R.style.dialog;
        public static final int dialog_theme = R.style.dialog_theme;
    }

    /**
     * Holds one R.anim id; the field name dialogExit is camel case while the resource is
     * dialog_exit.
     */
    public static final class Anim {
        public static final int dialogExit = R.anim.dialog_exit;
    }
}
