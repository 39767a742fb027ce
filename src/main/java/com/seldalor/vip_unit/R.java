package com.seldalor.vip_unit;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int corner_radius = 0x7f010000;
  }
  public static final class color {
    private color() {}

    public static final int dlhm_main_color = 0x7f020000;
    public static final int dlhm_permission_bg_color = 0x7f020001;
    public static final int dlhm_permission_button_color = 0x7f020002;
    public static final int dlhm_progress_bar_center_color = 0x7f020003;
    public static final int dlhm_progress_bar_end_color = 0x7f020004;
  }
  public static final class drawable {
    private drawable() {}

    public static final int dlhm_progress_bar_bg = 0x7f040000;
  }
  public static final class id {
    private id() {}

    public static final int webView = 0x7f050000;
  }
  public static final class layout {
    private layout() {}

    public static final int dlhm_dialog_common_webview = 0x7f060000;
    public static final int dlhm_progress_dialog = 0x7f060001;
  }
  public static final class string {
    private string() {}

    public static final int dlhm_cancel = 0x7f080001;
    public static final int dlhm_change_icon = 0x7f080002;
    public static final int dlhm_choose_photo = 0x7f080003;
    public static final int dlhm_device_no_relation_app = 0x7f080004;
    public static final int dlhm_float_close_hint_text = 0x7f080005;
    public static final int dlhm_float_open_hint_text = 0x7f080006;
    public static final int dlhm_no_apk_parser = 0x7f080007;
    public static final int dlhm_no_call_app = 0x7f080008;
    public static final int dlhm_take_photo = 0x7f080009;
    public static final int dlhm_vip_save_album = 0x7f08000a;
    public static final int dlhm_webview_content_load_fail = 0x7f08000b;
    public static final int dlhm_webview_content_loading = 0x7f08000c;
  }
  public static final class style {
    private style() {}

    public static final int sdk_simple_dialog = 0x7f090008;
  }
  public static final class styleable {
    private styleable() {}

    public static final int RoundedWebView_corner_radius = 0;
    public static final int[] RoundedWebView = { 0x7f010000 };
  }
}
