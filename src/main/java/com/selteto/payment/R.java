package com.selteto.payment;

public final class R {
    private R() {}

    public static final class anim {
        public static final int renralix_fade_in = 2130771970;
        public static final int renralix_fade_out = 2130771971;

        private anim() {}
    }

    public static final class attr {
        public static final int buttonType = 2130837505;
        public static final int showBack = 2130837506;
        public static final int showClose = 2130837507;
        public static final int titleStyle = 2130837508;
        public static final int titleText = 2130837509;

        private attr() {}
    }

    public static final class color {
        public static final int bamboo_lm_main = 2130903046;
        public static final int game_sdk_white = 2130903059;
        public static final int renralix_game_sdk_main = 2130903143;

        private color() {}
    }

    public static final class dimen {
        public static final int renralix_payment_sdk_message_dialog_content_min_height = 2130968585;
        public static final int renralix_payment_sdk_message_dialog_max_height = 2130968586;
        public static final int renralix_payment_sdk_message_dialog_width = 2130968587;

        private dimen() {}
    }

    public static final class drawable {
        public static final int bamboo_bg_btn_dark = 2131034114;
        public static final int bamboo_bg_btn_dark_lm = 2131034115;
        public static final int bamboo_bg_btn_light = 2131034116;
        public static final int bamboo_bg_btn_light_lm = 2131034117;
        public static final int bamboo_bg_title_lm_clickable = 2131034118;
        public static final int bamboo_bg_white = 2131034119;
        public static final int bamboo_iv_back_white = 2131034131;
        public static final int bamboo_iv_close_gray = 2131034132;
        public static final int bamboo_iv_close_white = 2131034133;
        public static final int bamboo_logo = 2131034134;
        public static final int shape_btn_grey_bg = 2131034177;
        public static final int renralix_game_sdk_bg = 2131034199;
        public static final int renralix_game_sdk_bg_two = 2131034200;
        public static final int renralix_game_sdk_bind_bg_shade = 2131034201;
        public static final int renralix_game_sdk_close = 2131034207;
        public static final int renralix_game_sdk_pay_aipay = 2131034215;
        public static final int renralix_game_sdk_pay_wechat = 2131034216;
        public static final int renralix_game_sdk_toast_bg = 2131034239;
        public static final int renralix_game_sdk_toast_success = 2131034240;
        public static final int renralix_game_sdk_wrong = 2131034242;

        private drawable() {}
    }

    public static final class id {
        public static final int attention = 2131165199;
        public static final int bamboo_title_back = 2131165231;
        public static final int bamboo_title_close = 2131165232;
        public static final int bamboo_title_lm_back = 2131165233;
        public static final int bamboo_title_lm_close = 2131165234;
        public static final int bamboo_title_lm_line = 2131165235;
        public static final int bamboo_title_lm_tv = 2131165236;
        public static final int bamboo_title_logo = 2131165237;
        public static final int bamboo_title_tv = 2131165238;
        public static final int clickable = 2131165245;
        public static final int game_sdk_pay_list_icon = 2131165336;
        public static final int game_sdk_pay_list_lv = 2131165337;
        public static final int game_sdk_pay_list_name = 2131165338;
        public static final int game_sdk_pay_list_root = 2131165339;
        public static final int game_sdk_pay_list_title = 2131165340;
        public static final int game_sdk_pay_money = 2131165341;
        public static final int general = 2131165386;
        public static final int logo = 2131165418;
        public static final int simple = 2131165422;
        public static final int renralix_game_sdk_bind_facebook = 2131165456;
        public static final int renralix_game_sdk_toast = 2131165475;
        public static final int renralix_game_sdk_toast_iv = 2131165477;
        public static final int renralix_game_sdk_toast_tv = 2131165478;
        public static final int renralix_payment_sdk_message_dialog_confirm = 2131165480;
        public static final int renralix_payment_sdk_message_dialog_panel = 2131165481;
        public static final int renralix_payment_sdk_message_dialog_scroll = 2131165482;
        public static final int renralix_payment_sdk_message_dialog_text = 2131165483;
        public static final int renralix_payment_sdk_message_dialog_title = 2131165484;
        public static final int renralix_payment_sdk_progress_bar = 2131165485;
        public static final int zhuzisdk_payment_webview_fragment_content = 2131165490;

        private id() {}
    }

    public static final class layout {
        public static final int bamboo_title_lm_clickable = 2131230740;
        public static final int bamboo_title_lm_simple = 2131230741;
        public static final int bamboo_title_renralix_clickable = 2131230742;
        public static final int bamboo_title_renralix_logo = 2131230743;
        public static final int bamboo_title_renralix_simple = 2131230744;
        public static final int renralix_payment_sdk_base_window = 2131230794;
        public static final int renralix_payment_sdk_message_dialog = 2131230795;
        public static final int renralix_payment_sdk_pay_list = 2131230796;
        public static final int renralix_payment_sdk_pay_list_item = 2131230797;
        public static final int renralix_payment_sdk_progress = 2131230798;
        public static final int renralix_payment_sdk_toast = 2131230799;
        public static final int renralix_payment_webview = 2131230800;

        private layout() {}
    }

    public static final class string {
        public static final int renralix_game_sdk_cancel = 2131427428;
        public static final int renralix_game_sdk_confirm_pay = 2131427432;
        public static final int renralix_game_sdk_confirm_pay_money = 2131427433;
        public static final int renralix_game_sdk_data_parser_error = 2131427435;
        public static final int renralix_game_sdk_hint = 2131427451;
        public static final int renralix_game_sdk_open_alipay_error = 2131427477;
        public static final int renralix_game_sdk_open_weixin_error = 2131427478;
        public static final int renralix_game_sdk_order_create_fail = 2131427479;
        public static final int renralix_game_sdk_params_error = 2131427481;
        public static final int renralix_game_sdk_pay_auth_err = 2131427485;
        public static final int renralix_game_sdk_pay_auth_hint = 2131427486;
        public static final int renralix_game_sdk_pay_deliver_fail = 2131427487;
        public static final int renralix_game_sdk_pay_fail = 2131427489;
        public static final int renralix_game_sdk_pay_install_hint = 2131427490;
        public static final int renralix_game_sdk_pay_minor_12_to_16_monthly_limit = 2131427491;
        public static final int renralix_game_sdk_pay_minor_12_to_16_single_limit = 2131427492;
        public static final int renralix_game_sdk_pay_minor_16_to_18_monthly_limit = 2131427493;
        public static final int renralix_game_sdk_pay_minor_16_to_18_single_limit = 2131427494;
        public static final int renralix_game_sdk_pay_nonage_hint = 2131427495;
        public static final int renralix_game_sdk_pay_over = 2131427496;
        public static final int renralix_game_sdk_pay_wechat = 2131427498;
        public static final int renralix_game_sdk_pay_wxpay = 2131427499;
        public static final int renralix_game_sdk_pay_zhifubao = 2131427500;
        public static final int renralix_game_sdk_select_pay = 2131427512;
        public static final int renralix_game_sdk_ssl_ertificate_error = 2131427516;
        public static final int renralix_payment_sdk_confirm = 2131427526;
        public static final int zhuzisdk_common_crash_toast = 2131427528;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 2131492864;
        public static final int bamboo_style_logo = 2131492875;

        private style() {}
    }

    public static final class styleable {
        public static final int[] StyleButton = {2130837505};
        public static final int StyleButton_buttonType = 0;
        public static final int[] StyleTitle = {2130837506, 2130837507, 2130837508, 2130837509};
        public static final int StyleTitle_showBack = 0;
        public static final int StyleTitle_showClose = 1;
        public static final int StyleTitle_titleStyle = 2;
        public static final int StyleTitle_titleText = 3;

        private styleable() {}
    }
}
