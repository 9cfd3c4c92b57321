package com.tencent.tmgp.zrd.ajcqyxshldgyyb;

public final class R
{
  public static final class anim
  {
    public static final int jzyx_bottom_to_top = 2130771968;
    public static final int jzyx_left_to_right = 2130771969;
    public static final int jzyx_right_to_left = 2130771970;
    public static final int jzyx_top_to_bottom = 2130771971;
  }
  
  public static final class attr
  {
    public static final int custormattr = 2130837504;
    public static final int indicator_color = 2130837505;
    public static final int indicator_corners = 2130837506;
    public static final int indicator_gravity = 2130837507;
    public static final int indicator_width = 2130837508;
    public static final int metaButtonBarButtonStyle = 2130837509;
    public static final int metaButtonBarStyle = 2130837510;
    public static final int tab_height = 2130837511;
    public static final int tab_margin = 2130837512;
    public static final int tab_mode = 2130837513;
  }
  
  public static final class color
  {
    public static final int background_tabbar = 2130903040;
    public static final int black_overlay = 2130903041;
    public static final int colorAccent = 2130903042;
    public static final int colorBlack = 2130903043;
    public static final int colorGray = 2130903044;
    public static final int colorHafTransparent = 2130903045;
    public static final int colorOrange = 2130903046;
    public static final int colorPrimary = 2130903047;
    public static final int colorPrimaryDark = 2130903048;
    public static final int colorTransparent = 2130903049;
    public static final int colorWhite = 2130903050;
    public static final int jzyx_tab_text = 2130903051;
    public static final int tab_title = 2130903052;
    public static final int tab_title_selected = 2130903053;
  }
  
  public static final class dimen
  {
    public static final int jzyx_center_dialog_h = 2130968576;
    public static final int jzyx_center_dialog_w = 2130968577;
    public static final int jzyx_larger_center_dialog_h = 2130968578;
    public static final int jzyx_larger_center_dialog_w = 2130968579;
    public static final int jzyx_popdown_dialog_h = 2130968580;
    public static final int jzyx_popup_dialog_h = 2130968581;
    public static final int jzyx_popup_dialog_v_bar_padding_w = 2130968582;
    public static final int jzyx_popup_dialog_v_w = 2130968583;
    public static final int jzyx_popup_dialog_w = 2130968584;
  }
  
  public static final class drawable
  {
    public static final int icon = 2131034112;
    public static final int jzyx_btn_home_gift = 2131034113;
    public static final int jzyx_btn_home_gift_normal = 2131034114;
    public static final int jzyx_btn_home_gift_select = 2131034115;
    public static final int jzyx_btn_home_hb = 2131034116;
    public static final int jzyx_btn_home_hb_normal = 2131034117;
    public static final int jzyx_btn_home_hb_select = 2131034118;
    public static final int jzyx_btn_home_help = 2131034119;
    public static final int jzyx_btn_home_help_normal = 2131034120;
    public static final int jzyx_btn_home_help_select = 2131034121;
    public static final int jzyx_btn_home_message = 2131034122;
    public static final int jzyx_btn_home_message_normal = 2131034123;
    public static final int jzyx_btn_home_message_select = 2131034124;
    public static final int jzyx_center_dialog_bg = 2131034125;
    public static final int jzyx_dialog_bg = 2131034126;
    public static final int jzyx_float_icon = 2131034127;
    public static final int jzyx_game_warning = 2131034128;
    public static final int jzyx_game_warning_port = 2131034129;
    public static final int jzyx_icon = 2131034130;
    public static final int jzyx_icon_float_hb = 2131034131;
    public static final int jzyx_loading = 2131034132;
    public static final int jzyx_loading_img = 2131034133;
    public static final int mch_play_img = 2131034134;
  }
  
  public static final class id
  {
    public static final int btnExit = 2131099648;
    public static final int btnLogut = 2131099649;
    public static final int btnPay = 2131099650;
    public static final int btnSwitch = 2131099651;
    public static final int btn_setTestParams = 2131099652;
    public static final int center_loading = 2131099653;
    public static final int center_loading_layout = 2131099654;
    public static final int center_webView = 2131099655;
    public static final int center_webView_layout = 2131099656;
    public static final int course_end = 2131099657;
    public static final int create_role = 2131099658;
    public static final int enter_game = 2131099659;
    public static final int fill = 2131099660;
    public static final int fixed = 2131099661;
    public static final int jzyx_autologin_text = 2131099662;
    public static final int jzyx_floating_ball_view = 2131099663;
    public static final int jzyx_splash_img = 2131099664;
    public static final int jzyx_splash_layout = 2131099665;
    public static final int jzyx_switch_account = 2131099666;
    public static final int left = 2131099667;
    public static final int level_up = 2131099668;
    public static final int loading = 2131099669;
    public static final int login = 2131099670;
    public static final int money = 2131099671;
    public static final int popTabBar = 2131099672;
    public static final int popTabBarLayout = 2131099673;
    public static final int popWebView = 2131099674;
    public static final int popWebView_layout = 2131099675;
    public static final int pop_loading_layout = 2131099676;
    public static final int right = 2131099677;
    public static final int role_id = 2131099678;
    public static final int role_level = 2131099679;
    public static final int scrollable = 2131099680;
    public static final int select_server = 2131099681;
    public static final int server_id = 2131099682;
    public static final int server_name = 2131099683;
    public static final int tab_btn_img = 2131099684;
    public static final int tab_btn_text = 2131099685;
  }
  
  public static final class layout
  {
    public static final int activity_sdk_main = 2131165184;
    public static final int jzyx_center_webview_dialog = 2131165185;
    public static final int jzyx_floating_ball = 2131165186;
    public static final int jzyx_pop_auto_dialog = 2131165187;
    public static final int jzyx_pop_webview_dialog = 2131165188;
    public static final int jzyx_pop_webview_dialog_v = 2131165189;
    public static final int jzyx_splash = 2131165190;
    public static final int jzyx_tab_btn_normal = 2131165191;
  }
  
  public static final class string
  {
    public static final int app_name = 2131230720;
    public static final int jzyx_name = 2131230721;
  }
  
  public static final class style
  {
    public static final int JZDialog = 2131296256;
    public static final int JZH5Theme = 2131296257;
    public static final int PopDialog = 2131296258;
    public static final int TranslucentTheme = 2131296259;
    public static final int dialogAnimation_bt = 2131296260;
    public static final int dialogAnimation_lr = 2131296261;
    public static final int dialogAnimation_tb = 2131296262;
  }
  
  public static final class styleable
  {
    public static final int[] ButtonBarContainerTheme = { 2130837509, 2130837510 };
    public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
    public static final int ButtonBarContainerTheme_metaButtonBarStyle = 1;
    public static final int[] VerticalTabLayout = { 2130837505, 2130837506, 2130837507, 2130837508, 2130837511, 2130837512, 2130837513 };
    public static final int VerticalTabLayout_indicator_color = 0;
    public static final int VerticalTabLayout_indicator_corners = 1;
    public static final int VerticalTabLayout_indicator_gravity = 2;
    public static final int VerticalTabLayout_indicator_width = 3;
    public static final int VerticalTabLayout_tab_height = 4;
    public static final int VerticalTabLayout_tab_margin = 5;
    public static final int VerticalTabLayout_tab_mode = 6;
  }
}
