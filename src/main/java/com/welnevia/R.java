package com.welnevia;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int renralix_fade_in = 2130771970;
        public static final int renralix_fade_out = 2130771971;

        private anim() {
        }
    }

    public static final class attr {
        public static final int buttonType = 2130837505;
        public static final int showBack = 2130837506;
        public static final int showClose = 2130837507;
        public static final int titleStyle = 2130837508;
        public static final int titleText = 2130837509;

        private attr() {
        }
    }

    public static final class color {
        public static final int bamboo_core_sdk_btn_clickable = 2130903040;
        public static final int bamboo_core_sdk_btn_disable = 2130903041;
        public static final int bamboo_core_sdk_btn_unclickable = 2130903042;
        public static final int bamboo_core_sdk_color_main = 2130903043;
        public static final int bamboo_core_sdk_lm_cover_color = 2130903044;
        public static final int bamboo_core_sdk_lm_main = 2130903045;
        public static final int bamboo_lm_main = 2130903046;
        public static final int bamboo_web_title_textColor = 2130903047;
        public static final int color_red = 2130903050;

        private color() {
        }
    }

    public static final class dimen {
        public static final int bamboo_web_button_margin_topBottom = 2130968576;
        public static final int bamboo_web_title_margin_topBottom = 2130968577;
        public static final int bamboo_web_title_textSize = 2130968578;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int app_update_arrows = 2131034112;
        public static final int bamboo_bg_btn_dark = 2131034114;
        public static final int bamboo_bg_btn_dark_lm = 2131034115;
        public static final int bamboo_bg_btn_light = 2131034116;
        public static final int bamboo_bg_btn_light_lm = 2131034117;
        public static final int bamboo_bg_title_lm_clickable = 2131034118;
        public static final int bamboo_bg_white = 2131034119;
        public static final int bamboo_core_iv_back = 2131034120;
        public static final int bamboo_core_sdk_btn_gradient_bg = 2131034121;
        public static final int bamboo_core_sdk_btn_gradient_bg_disable = 2131034122;
        public static final int bamboo_core_sdk_btn_shape = 2131034123;
        public static final int bamboo_core_sdk_close = 2131034124;
        public static final int bamboo_core_sdk_phone_et_bg = 2131034125;
        public static final int bamboo_core_sdk_toast_bg = 2131034126;
        public static final int bamboo_core_sdk_toast_success = 2131034127;
        public static final int bamboo_core_sdk_wrong = 2131034128;
        public static final int bamboo_core_select = 2131034129;
        public static final int bamboo_core_update_describe = 2131034130;
        public static final int bamboo_iv_back_white = 2131034131;
        public static final int bamboo_iv_close_gray = 2131034132;
        public static final int bamboo_iv_close_white = 2131034133;
        public static final int bamboo_logo = 2131034134;
        public static final int bamboo_notify_small_icon = 2131034135;
        public static final int bamboo_update_icon = 2131034136;
        public static final int iv_arrow_grey = 2131034169;
        public static final int progress_bg = 2131034174;
        public static final int shape_btn_grey_bg = 2131034177;
        public static final int renralix_game_sdk_bg_two = 2131034200;

        private drawable() {
        }
    }

    public static final class id {
        public static final int app_download_btn = 2131165186;
        public static final int app_download_progress = 2131165187;
        public static final int app_download_progress_tv = 2131165188;
        public static final int app_download_stated = 2131165189;
        public static final int app_download_title = 2131165190;
        public static final int app_download_total_size = 2131165191;
        public static final int app_update_btn = 2131165192;
        public static final int app_update_current_version = 2131165193;
        public static final int app_update_current_version_tv = 2131165194;
        public static final int app_update_new_version = 2131165195;
        public static final int app_update_new_version_tv = 2131165196;
        public static final int app_update_pack_size = 2131165197;
        public static final int app_update_size_tv = 2131165198;
        public static final int attention = 2131165199;
        public static final int bamboo_core_agreement_list = 2131165200;
        public static final int bamboo_core_delete_back = 2131165202;
        public static final int bamboo_core_delete_back_iv = 2131165203;
        public static final int bamboo_core_delete_bottom = 2131165204;
        public static final int bamboo_core_delete_cancel = 2131165205;
        public static final int bamboo_core_delete_confirm = 2131165206;
        public static final int bamboo_core_delete_webview = 2131165207;
        public static final int bamboo_core_dialog_cancel = 2131165208;
        public static final int bamboo_core_dialog_confirm = 2131165209;
        public static final int bamboo_core_dialog_content = 2131165210;
        public static final int bamboo_core_dialog_content_ll = 2131165211;
        public static final int bamboo_core_dialog_double_ll = 2131165212;
        public static final int bamboo_core_dialog_root = 2131165213;
        public static final int bamboo_core_dialog_single = 2131165214;
        public static final int bamboo_core_dialog_single_content = 2131165215;
        public static final int bamboo_core_dialog_tips = 2131165216;
        public static final int bamboo_core_dialog_title = 2131165217;
        public static final int bamboo_core_pb = 2131165218;
        public static final int bamboo_core_sdk_agreement5 = 2131165219;
        public static final int bamboo_core_sdk_agreement_accept = 2131165220;
        public static final int bamboo_core_sdk_agreement_base = 2131165221;
        public static final int bamboo_core_sdk_agreement_delete = 2131165223;
        public static final int bamboo_core_sdk_agreement_deny = 2131165224;
        public static final int bamboo_core_sdk_agreement_list_quit = 2131165225;
        public static final int bamboo_core_sdk_anti_confirm = 2131165226;
        public static final int bamboo_core_sdk_anti_switch_account = 2131165227;
        public static final int bamboo_core_splash_base = 2131165228;
        public static final int bamboo_core_splash_iv = 2131165229;
        public static final int bamboo_core_splash_vv = 2131165230;
        public static final int bamboo_title_back = 2131165231;
        public static final int bamboo_title_close = 2131165232;
        public static final int bamboo_title_lm_back = 2131165233;
        public static final int bamboo_title_lm_close = 2131165234;
        public static final int bamboo_title_lm_line = 2131165235;
        public static final int bamboo_title_lm_tv = 2131165236;
        public static final int bamboo_title_logo = 2131165237;
        public static final int bamboo_title_tv = 2131165238;
        public static final int bamboo_update_describe = 2131165239;
        public static final int bamboo_update_describe_sv = 2131165240;
        public static final int bamboo_update_icon = 2131165241;
        public static final int bamboo_update_title = 2131165242;
        public static final int clickable = 2131165245;
        public static final int game_sdk_agreement_root = 2131165286;
        public static final int game_sdk_agreement_tip = 2131165287;
        public static final int game_sdk_agreement_title = 2131165288;
        public static final int game_sdk_agreement_tv_privacy_agreement = 2131165290;
        public static final int game_sdk_agreement_tv_sdk = 2131165291;
        public static final int game_sdk_agreement_tv_user_agreement = 2131165292;
        public static final int game_sdk_referrer_cancel = 2131165373;
        public static final int game_sdk_referrer_cancel2 = 2131165374;
        public static final int game_sdk_referrer_confirm = 2131165375;
        public static final int game_sdk_referrer_confirm2 = 2131165376;
        public static final int game_sdk_referrer_et = 2131165377;
        public static final int game_sdk_web_title = 2131165383;
        public static final int game_sdk_webview_back = 2131165384;
        public static final int game_sdk_webview_back_iv = 2131165385;
        public static final int general = 2131165386;
        public static final int logo = 2131165418;
        public static final int simple = 2131165422;
        public static final int webview = 2131165451;
        public static final int renralix_bamboo_sdk_progress_bar = 2131165452;
        public static final int renralix_game_sdk_bind_status = 2131165459;
        public static final int renralix_game_sdk_referrer_hint_ll = 2131165469;
        public static final int renralix_game_sdk_referrer_input_ll = 2131165470;
        public static final int renralix_game_sdk_toast = 2131165475;
        public static final int renralix_game_sdk_toast_close = 2131165476;
        public static final int renralix_game_sdk_toast_iv = 2131165477;
        public static final int renralix_game_sdk_toast_tv = 2131165478;

        private id() {
        }
    }

    public static final class layout {
        public static final int bamboo_core_agreement_list = 2131230721;
        public static final int bamboo_core_app_download = 2131230722;
        public static final int bamboo_core_app_update = 2131230723;
        public static final int bamboo_core_app_update_simple = 2131230724;
        public static final int bamboo_core_delete_account = 2131230725;
        public static final int bamboo_core_dialog = 2131230726;
        public static final int bamboo_core_sdk_agreement = 2131230727;
        public static final int bamboo_core_sdk_agreement_lm = 2131230728;
        public static final int bamboo_core_sdk_anti_addiction = 2131230729;
        public static final int bamboo_core_sdk_base_fragment = 2131230730;
        public static final int bamboo_core_sdk_base_window = 2131230731;
        public static final int bamboo_core_sdk_loading = 2131230732;
        public static final int bamboo_core_sdk_referrer_input = 2131230733;
        public static final int bamboo_core_sdk_reminder = 2131230734;
        public static final int bamboo_core_sdk_toast = 2131230735;
        public static final int bamboo_core_sdk_webview_layout = 2131230736;
        public static final int bamboo_core_sdk_webview_layout_lm = 2131230737;
        public static final int bamboo_core_splash = 2131230738;
        public static final int bamboo_title_lm_clickable = 2131230740;
        public static final int bamboo_title_lm_simple = 2131230741;
        public static final int bamboo_title_renralix_clickable = 2131230742;
        public static final int bamboo_title_renralix_logo = 2131230743;
        public static final int bamboo_title_renralix_simple = 2131230744;

        private layout() {
        }
    }

    public static final class string {
        public static final int bamboo_core_delete_account_confirm = 2131427334;
        public static final int bamboo_core_sdk_accept = 2131427335;
        public static final int bamboo_core_sdk_agreement1 = 2131427336;
        public static final int bamboo_core_sdk_agreement2 = 2131427337;
        public static final int bamboo_core_sdk_agreement3 = 2131427338;
        public static final int bamboo_core_sdk_agreement4 = 2131427339;
        public static final int bamboo_core_sdk_agreement5 = 2131427340;
        public static final int bamboo_core_sdk_agreement_cancellation_1 = 2131427341;
        public static final int bamboo_core_sdk_agreement_cancellation_2 = 2131427342;
        public static final int bamboo_core_sdk_agreement_cancellation_3 = 2131427343;
        public static final int bamboo_core_sdk_agreement_cancellation_4 = 2131427344;
        public static final int bamboo_core_sdk_agreement_cancellation_5 = 2131427345;
        public static final int bamboo_core_sdk_agreement_cancellation_6 = 2131427346;
        public static final int bamboo_core_sdk_agreement_cancellation_7 = 2131427347;
        public static final int bamboo_core_sdk_agreement_cancellation_title = 2131427348;
        public static final int bamboo_core_sdk_agreement_deny_hint = 2131427349;
        public static final int bamboo_core_sdk_agreement_title = 2131427350;
        public static final int bamboo_core_sdk_anti_addiction_hint = 2131427351;
        public static final int bamboo_core_sdk_anti_title = 2131427352;
        public static final int bamboo_core_sdk_bind_inherit_success = 2131427353;
        public static final int bamboo_core_sdk_cancel = 2131427354;
        public static final int bamboo_core_sdk_cancellation_2 = 2131427355;
        public static final int bamboo_core_sdk_close = 2131427356;
        public static final int bamboo_core_sdk_confirm = 2131427357;
        public static final int bamboo_core_sdk_delete_account = 2131427358;
        public static final int bamboo_core_sdk_delete_account_count_down = 2131427359;
        public static final int bamboo_core_sdk_delete_hint = 2131427360;
        public static final int bamboo_core_sdk_game_comment_btn = 2131427361;
        public static final int bamboo_core_sdk_game_comment_msg = 2131427362;
        public static final int bamboo_core_sdk_game_comment_title = 2131427363;
        public static final int bamboo_core_sdk_install = 2131427364;
        public static final int bamboo_core_sdk_net_error = 2131427365;
        public static final int bamboo_core_sdk_play_store_update = 2131427366;
        public static final int bamboo_core_sdk_play_store_update_hint = 2131427367;
        public static final int bamboo_core_sdk_privacy_agreement = 2131427368;
        public static final int bamboo_core_sdk_prop_build_over = 2131427369;
        public static final int bamboo_core_sdk_referrer_code = 2131427370;
        public static final int bamboo_core_sdk_referrer_empty = 2131427371;
        public static final int bamboo_core_sdk_referrer_hint1 = 2131427372;
        public static final int bamboo_core_sdk_referrer_hint2 = 2131427373;
        public static final int bamboo_core_sdk_referrer_input_et_hint = 2131427374;
        public static final int bamboo_core_sdk_reject = 2131427375;
        public static final int bamboo_core_sdk_ssl_ertificate_error = 2131427376;
        public static final int bamboo_core_sdk_switch_account = 2131427377;
        public static final int bamboo_core_sdk_user_agreement = 2131427378;
        public static final int bamboo_core_sdk_user_agreement_cancellation = 2131427379;
        public static final int bamboo_core_sdk_user_empty = 2131427380;
        public static final int renralix_game_sdk_net_not_conn = 2131427471;
        public static final int zhuzisdk_common_crash_toast = 2131427528;

        private string() {
        }
    }

    public static final class style {
        public static final int Bamboo_core_Dialog = 2131492866;
        public static final int bamboo_core_sdk_style_btn_minor = 2131492871;
        public static final int bamboo_core_sdk_style_btn_primary = 2131492872;
        public static final int bamboo_core_sdk_style_et_full = 2131492873;
        public static final int bamboo_core_sdk_style_et_minor = 2131492874;
        public static final int bamboo_style_logo = 2131492875;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] StyleButton = {2130837505};
        public static final int StyleButton_buttonType = 0;
        public static final int[] StyleTitle = {2130837506, 2130837507, 2130837508, 2130837509};
        public static final int StyleTitle_showBack = 0;
        public static final int StyleTitle_showClose = 1;
        public static final int StyleTitle_titleStyle = 2;
        public static final int StyleTitle_titleText = 3;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int filepaths = 2131623936;

        private xml() {
        }
    }
}
