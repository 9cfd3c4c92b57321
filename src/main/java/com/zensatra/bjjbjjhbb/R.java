package com.zensatra.bjjbjjhbb;

public final class R {
    public static final class attr {
        public static final int custormattr = 2130771968;
        public static final int indicator_color = 2130771971;
        public static final int indicator_corners = 2130771973;
        public static final int indicator_gravity = 2130771974;
        public static final int indicator_width = 2130771972;
        public static final int metaButtonBarButtonStyle = 2130771970;
        public static final int metaButtonBarStyle = 2130771969;
        public static final int tab_height = 2130771977;
        public static final int tab_margin = 2130771975;
        public static final int tab_mode = 2130771976;
    }

    public static final class color {
        public static final int background_tabbar = 2131230720;
        public static final int black_overlay = 2131230721;
        public static final int colorAccent = 2131230722;
        public static final int colorBlack = 2131230723;
        public static final int colorGray = 2131230724;
        public static final int colorHafTransparent = 2131230725;
        public static final int colorOrange = 2131230726;
        public static final int colorPrimary = 2131230727;
        public static final int colorPrimaryDark = 2131230728;
        public static final int colorTransparent = 2131230729;
        public static final int colorWhite = 2131230730;
        public static final int jzyx_tab_text = 2131230733;
        public static final int tab_title = 2131230731;
        public static final int tab_title_selected = 2131230732;
    }

    public static final class dimen {
        public static final int jzyx_center_dialog_h = 2131165184;
        public static final int jzyx_center_dialog_w = 2131165185;
        public static final int jzyx_larger_center_dialog_h = 2131165186;
        public static final int jzyx_larger_center_dialog_w = 2131165187;
        public static final int jzyx_popdown_dialog_h = 2131165188;
        public static final int jzyx_popup_dialog_h = 2131165189;
        public static final int jzyx_popup_dialog_v_bar_padding_w = 2131165190;
        public static final int jzyx_popup_dialog_v_w = 2131165191;
        public static final int jzyx_popup_dialog_w = 2131165192;
    }

    public static final class drawable {
        public static final int app_icon = 2130837504;
        public static final int ic_launcher = 2130837505;
        public static final int jpush_notification_icon = 2130837506;
        public static final int jzyx_btn_home_gift = 2130837507;
        public static final int jzyx_btn_home_gift_normal = 2130837508;
        public static final int jzyx_btn_home_gift_select = 2130837509;
        public static final int jzyx_btn_home_hb = 2130837510;
        public static final int jzyx_btn_home_hb_normal = 2130837511;
        public static final int jzyx_btn_home_hb_select = 2130837512;
        public static final int jzyx_btn_home_help = 2130837513;
        public static final int jzyx_btn_home_help_normal = 2130837514;
        public static final int jzyx_btn_home_help_select = 2130837515;
        public static final int jzyx_btn_home_message = 2130837516;
        public static final int jzyx_btn_home_message_normal = 2130837517;
        public static final int jzyx_btn_home_message_select = 2130837518;
        public static final int jzyx_center_dialog_bg = 2130837519;
        public static final int jzyx_dialog_bg = 2130837520;
        public static final int jzyx_float_icon = 2130837521;
        public static final int jzyx_game_warning = 2130837522;
        public static final int jzyx_game_warning_port = 2130837523;
        public static final int jzyx_icon = 2130837524;
        public static final int jzyx_icon_float_hb = 2130837525;
        public static final int jzyx_loading = 2130837526;
        public static final int jzyx_loading_img = 2130837527;
        public static final int nano_ic_loading = 2130837528;
        public static final int nano_ic_loading_bg = 2130837529;
        public static final int nano_progress_bar_drawable = 2130837530;
    }

    public static final class id {
        public static final int center_loading = 2131296265;
        public static final int center_loading_layout = 2131296264;
        public static final int center_webView = 2131296263;
        public static final int center_webView_layout = 2131296262;
        public static final int fill = 2131296256;
        public static final int fixed = 2131296259;
        public static final int jzyx_autologin_text = 2131296267;
        public static final int jzyx_floating_ball_view = 2131296266;
        public static final int jzyx_splash_img = 2131296276;
        public static final int jzyx_splash_layout = 2131296275;
        public static final int jzyx_switch_account = 2131296268;
        public static final int left = 2131296257;
        public static final int loading = 2131296274;
        public static final int nano_progress_msg = 2131296279;
        public static final int popTabBar = 2131296270;
        public static final int popTabBarLayout = 2131296269;
        public static final int popWebView = 2131296272;
        public static final int popWebView_layout = 2131296271;
        public static final int pop_loading_layout = 2131296273;
        public static final int right = 2131296258;
        public static final int scrollable = 2131296260;
        public static final int tab_btn_img = 2131296278;
        public static final int tab_btn_text = 2131296277;
        public static final int text_tip = 2131296261;
    }

    public static final class layout {
        public static final int activity_simulate = 2131034112;
        public static final int jzyx_center_webview_dialog = 2131034113;
        public static final int jzyx_floating_ball = 2131034114;
        public static final int jzyx_pop_auto_dialog = 2131034115;
        public static final int jzyx_pop_webview_dialog = 2131034116;
        public static final int jzyx_pop_webview_dialog_v = 2131034117;
        public static final int jzyx_splash = 2131034118;
        public static final int jzyx_tab_btn_normal = 2131034119;
        public static final int nano_progress_dialog = 2131034120;
    }

    public static final class string {
        public static final int app_name = 2130903040;
    }

    public static final class style {
        public static final int AppBaseTheme = 2130968576;
        public static final int AppTheme = 2130968577;
        public static final int JZDialog = 2130968581;
        public static final int JZH5Theme = 2130968582;
        public static final int PopDialog = 2130968583;
        public static final int SxGameDialogTheme = 2130968578;
        public static final int TranslucentTheme = 2130968584;
        public static final int UnityThemeSelector = 2130968579;
        public static final int dialogAnimation_bt = 2130968585;
        public static final int dialogAnimation_lr = 2130968586;
        public static final int dialogAnimation_tb = 2130968587;
        public static final int nano_progress_dialog_style = 2130968580;
    }

    public static final class anim {
        public static final int jzyx_bottom_to_top = 2131099648;
        public static final int jzyx_left_to_right = 2131099649;
        public static final int jzyx_right_to_left = 2131099650;
        public static final int jzyx_top_to_bottom = 2131099651;
    }

    public static final class styleable {
        public static final int[] ButtonBarContainerTheme = {2130771969, 2130771970};
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;
        public static final int[] VerticalTabLayout = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977};
        public static final int VerticalTabLayout_indicator_color = 0;
        public static final int VerticalTabLayout_indicator_corners = 2;
        public static final int VerticalTabLayout_indicator_gravity = 3;
        public static final int VerticalTabLayout_indicator_width = 1;
        public static final int VerticalTabLayout_tab_height = 6;
        public static final int VerticalTabLayout_tab_margin = 4;
        public static final int VerticalTabLayout_tab_mode = 5;
    }
}
