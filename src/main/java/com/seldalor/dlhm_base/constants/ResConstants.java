/*
 * Names of layout, style and other resources, kept as strings so they can be resolved by name when
 * used, for example by ResourceUtils.getStyleId and getLayoutId in UiUtil. Each value equals its
 * field's name and must match a resource name shipped with the SDK, because a mismatch only shows
 * up when the lookup runs.
 */
package com.seldalor.dlhm_base.constants;

public class ResConstants {

    /**
     * These fields are static but not final, so they are not compile-time constants and any code
     * can reassign them.
     */
    public static String dlhm_dialog_common_webview = "dlhm_dialog_common_webview";

    /**
     * UiUtil uses this as the layout of its progress dialog.
     */
    public static String dlhm_progress_dialog = "dlhm_progress_dialog";

    public static String RoundedWebView = "RoundedWebView";

    /**
     * UiUtil uses this as the style of the progress Dialog.
     */
    public static String sdk_simple_dialog = "sdk_simple_dialog";

    public static String dlhm_float_open_hint_text = "dlhm_float_open_hint_text";

    public static String dlhm_float_close_hint_text = "dlhm_float_close_hint_text";

    public static String dlhm_vip_save_album = "dlhm_vip_save_album";

    public static String dlhm_no_apk_parser = "dlhm_no_apk_parser";

    public static String dlhm_no_call_app = "dlhm_no_call_app";

    public static String dlhm_change_icon = "dlhm_change_icon";

    public static String dlhm_cancel = "dlhm_cancel";

    public static String dlhm_take_photo = "dlhm_take_photo";

    public static String dlhm_choose_photo = "dlhm_choose_photo";

    public static String dlhm_device_no_relation_app = "dlhm_device_no_relation_app";


    /**
     * Float-button names come in side pairs: each button name is followed by a tail name with the
     * matching _l or _r suffix, and a red set of the same shape follows.
     */
    public static String dlhm_uc_float_button_show = "dlhm_uc_float_button_show";
    public static String dlhm_tail_l = "dlhm_tail_l";
    public static String dlhm_uc_float_button_show_right = "dlhm_uc_float_button_show_right";
    public static String dlhm_tail_r = "dlhm_tail_r";

    public static String dlhm_uc_float_button_show_left_red = "dlhm_uc_float_button_show_left_red";
    public static String dlhm_tail_red_l = "dlhm_tail_red_l";
    public static String dlhm_uc_float_button_show_right_red = "dlhm_uc_float_button_show_right_red";
    public static String dlhm_tail_red_r = "dlhm_tail_red_r";

    public static String dlhm_uc_red_packet = "dlhm_uc_red_packet";

    public static String dlhm_uc_default_packet = "dlhm_uc_default_packet";

    public static String dlhm_dialog_user_center = "dlhm_dialog_user_center";

    public static  String dlhm_windows_trip = "dlhm_windows_trip";

    public static  String dlhm_dialog_realname = "dlhm_dialog_realname";

    public static  String dlhm_dialog_prevent_tips = "dlhm_dialog_prevent_tips";

    public static String dlhm_uc_red_packet_2 = "dlhm_uc_red_packet_2";
    public static String dlhm_uc_red_packet_2_l = "dlhm_uc_red_packet_2_l";
    public static String dlhm_uc_red_packet_2_r = "dlhm_uc_red_packet_2_r";

}
