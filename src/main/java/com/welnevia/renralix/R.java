package com.welnevia.renralix;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int compliance_anim_loading = 2130771968;

    public static final int umcsdk_anim_loading = 2130771969;

    public static final int renralix_fade_in = 2130771970;

    public static final int renralix_fade_out = 2130771971;

    public static final int renralix_webview_slide_in_right = 2130771972;

    public static final int renralix_webview_slide_out_right = 2130771973;
  }

  public static final class attr {
    private attr() {}

    public static final int account_type = 2130837504;

    public static final int buttonType = 2130837505;

    public static final int showBack = 2130837506;

    public static final int showClose = 2130837507;

    public static final int titleStyle = 2130837508;

    public static final int titleText = 2130837509;
  }

  public static final class color {
    private color() {}

    public static final int bamboo_lm_main = 2130903046;

    public static final int color_black_2f2f2f = 2130903048;

    public static final int color_grey_ebebeb = 2130903049;

    public static final int color_tap = 2130903051;

    public static final int color_title = 2130903052;

    public static final int compliance_color_15c5ce = 2130903053;

    public static final int compliance_color_222222 = 2130903054;

    public static final int compliance_color_888888 = 2130903055;

    public static final int compliance_color_bfbfbf = 2130903056;

    public static final int compliance_color_black_a30 = 2130903057;

    public static final int game_sdk_black = 2130903058;

    public static final int game_sdk_white = 2130903059;

    public static final int tap_sdk_common_BDBDBD = 2130903061;

    public static final int tap_sdk_common_C89A7B = 2130903062;

    public static final int tap_sdk_common_FDDA58 = 2130903063;

    public static final int tap_sdk_common_gray_01 = 2130903064;

    public static final int tap_sdk_common_gray_02 = 2130903065;

    public static final int tap_sdk_common_gray_03 = 2130903066;

    public static final int tap_sdk_common_gray_04 = 2130903067;

    public static final int tap_sdk_common_gray_05 = 2130903068;

    public static final int tap_sdk_common_gray_06 = 2130903069;

    public static final int tap_sdk_common_gray_07 = 2130903070;

    public static final int tap_sdk_common_gray_08 = 2130903071;

    public static final int tap_sdk_common_landscape_friends_background = 2130903072;

    public static final int tap_sdk_common_notification_background_color = 2130903073;

    public static final int tap_sdk_common_primary_black = 2130903074;

    public static final int tap_sdk_common_primary_blue_gardient_strong = 2130903075;

    public static final int tap_sdk_common_primary_blue_gardient_weak = 2130903076;

    public static final int tap_sdk_common_primary_deepblue = 2130903077;

    public static final int tap_sdk_common_primary_orange = 2130903078;

    public static final int tap_sdk_common_primary_orange_gardient_strong = 2130903079;

    public static final int tap_sdk_common_primary_orange_gardient_weak = 2130903080;

    public static final int tap_sdk_common_primary_orange_light = 2130903081;

    public static final int tap_sdk_common_primary_purple = 2130903082;

    public static final int tap_sdk_common_primary_purple_light = 2130903083;

    public static final int tap_sdk_common_primary_red = 2130903084;

    public static final int tap_sdk_common_primary_red_light = 2130903085;

    public static final int tap_sdk_common_primary_tap_blue = 2130903086;

    public static final int tap_sdk_common_primary_tap_blue_a50 = 2130903087;

    public static final int tap_sdk_common_primary_tap_blue_light = 2130903088;

    public static final int tap_sdk_common_primary_tap_blue_text = 2130903089;

    public static final int tap_sdk_common_primary_white = 2130903090;

    public static final int tap_sdk_common_primary_white_gardient_strong = 2130903091;

    public static final int tap_sdk_common_primary_white_gardient_weak = 2130903092;

    public static final int tap_sdk_common_tab_count_selected_color = 2130903093;

    public static final int tap_sdk_common_tab_count_unselected_color = 2130903094;

    public static final int tap_sdk_common_tab_title_selected_color = 2130903095;

    public static final int tap_sdk_common_tab_title_unselected_color = 2130903096;

    public static final int tap_sdk_extension_background_gray = 2130903097;

    public static final int tap_sdk_extension_background_keep_black = 2130903098;

    public static final int tap_sdk_extension_background_keep_white = 2130903099;

    public static final int tap_sdk_extension_background_white = 2130903100;

    public static final int tap_sdk_extension_background_white_new = 2130903101;

    public static final int tap_sdk_extension_blue = 2130903102;

    public static final int tap_sdk_extension_blue_light = 2130903103;

    public static final int tap_sdk_extension_buttonlabel_white = 2130903104;

    public static final int tap_sdk_extension_card_shadow_color = 2130903105;

    public static final int tap_sdk_extension_components_black = 2130903106;

    public static final int tap_sdk_extension_components_gray = 2130903107;

    public static final int tap_sdk_extension_coral = 2130903108;

    public static final int tap_sdk_extension_coral_light = 2130903109;

    public static final int tap_sdk_extension_cover_a60 = 2130903110;

    public static final int tap_sdk_extension_darker_gray = 2130903111;

    public static final int tap_sdk_extension_dialog_white = 2130903112;

    public static final int tap_sdk_extension_divider_gray = 2130903113;

    public static final int tap_sdk_extension_green = 2130903114;

    public static final int tap_sdk_extension_green_light = 2130903115;

    public static final int tap_sdk_extension_lime = 2130903116;

    public static final int tap_sdk_extension_lime_light = 2130903117;

    public static final int tap_sdk_extension_link = 2130903118;

    public static final int tap_sdk_extension_loading_gradient_gray = 2130903119;

    public static final int tap_sdk_extension_magenta = 2130903120;

    public static final int tap_sdk_extension_magenta_light = 2130903121;

    public static final int tap_sdk_extension_mazarine = 2130903122;

    public static final int tap_sdk_extension_mazarine_light = 2130903123;

    public static final int tap_sdk_extension_orange = 2130903124;

    public static final int tap_sdk_extension_orange_light = 2130903125;

    public static final int tap_sdk_extension_overlay_black = 2130903126;

    public static final int tap_sdk_extension_pink = 2130903127;

    public static final int tap_sdk_extension_pink_light = 2130903128;

    public static final int tap_sdk_extension_purple = 2130903129;

    public static final int tap_sdk_extension_purple_light = 2130903130;

    public static final int tap_sdk_extension_shadow_bg_white = 2130903131;

    public static final int tap_sdk_extension_shadow_bg_white_02 = 2130903132;

    public static final int tap_sdk_extension_surface_gray = 2130903133;

    public static final int tap_sdk_extension_surface_white = 2130903134;

    public static final int tap_sdk_extension_toast_black = 2130903135;

    public static final int tap_sdk_extension_yellow = 2130903136;

    public static final int tap_sdk_extension_yellow_light = 2130903137;

    public static final int renralix_game_sdk_45 = 2130903138;

    public static final int renralix_game_sdk_60 = 2130903139;

    public static final int renralix_game_sdk_btn_clickable = 2130903140;

    public static final int renralix_game_sdk_btn_unclickable = 2130903141;

    public static final int renralix_game_sdk_et_hint_ce = 2130903142;

    public static final int renralix_game_sdk_main = 2130903143;

    public static final int renralix_game_sdk_tv_blue = 2130903144;

    public static final int renralix_game_sdk_window_bg = 2130903145;

    public static final int renralix_game_sdk_window_title = 2130903146;
  }

  public static final class dimen {
    private dimen() {}

    public static final int renralix_game_sdk_anti_addiction_btn_width = 2130968579;

    public static final int renralix_game_sdk_auth_title_top = 2130968580;

    public static final int renralix_game_sdk_auth_window_height = 2130968581;

    public static final int renralix_game_sdk_auth_window_width = 2130968582;

    public static final int renralix_game_sdk_reg_window_height = 2130968583;

    public static final int renralix_game_sdk_window_height_300 = 2130968584;

    public static final int renralix_payment_sdk_message_dialog_content_min_height = 2130968585;

    public static final int renralix_payment_sdk_message_dialog_max_height = 2130968586;

    public static final int renralix_payment_sdk_message_dialog_width = 2130968587;
  }

  public static final class drawable {
    private drawable() {}

    public static final int bamboo_advert_bg_shade = 2131034113;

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

    public static final int bg_avatar_circle = 2131034137;

    public static final int bg_button = 2131034138;

    public static final int bg_dialog_card = 2131034139;

    public static final int bg_dialog_open = 2131034140;

    public static final int bg_divider = 2131034141;

    public static final int bg_loading = 2131034142;

    public static final int bg_tap_toast = 2131034143;

    public static final int bg_test_mode_tips = 2131034144;

    public static final int btn_taptap_login = 2131034145;

    public static final int cancel = 2131034146;

    public static final int cancel_pressed = 2131034147;

    public static final int compliance_alert_disable_bg = 2131034148;

    public static final int compliance_alert_negative_gray_bg = 2131034149;

    public static final int compliance_alert_positive_bg = 2131034150;

    public static final int compliance_bg_white_radius_8dp = 2131034151;

    public static final int compliance_common_bg_toast = 2131034152;

    public static final int compliance_edit_cursor = 2131034153;

    public static final int compliance_loading = 2131034154;

    public static final int compliance_loading_bg = 2131034155;

    public static final int compliance_real_name_submit_bg = 2131034156;

    public static final int compliance_shape_bg_edit_text_18dp = 2131034157;

    public static final int compliance_shape_bg_switch_account = 2131034158;

    public static final int compliance_shape_solid_black_bg_12dp = 2131034159;

    public static final int ic_close = 2131034160;

    public static final int ic_close_gray = 2131034161;

    public static final int ic_tap = 2131034162;

    public static final int ic_tap_logo = 2131034163;

    public static final int ic_test_mode_tips = 2131034164;

    public static final int ic_webview_close = 2131034165;

    public static final int icon_back = 2131034166;

    public static final int icon_close = 2131034167;

    public static final int icon_triangle = 2131034168;

    public static final int iv_arrow_grey_renralix = 2131034170;

    public static final int iv_taptap_logo = 2131034171;

    public static final int iv_tip_logo_welcome = 2131034172;

    public static final int logo_tap_certification_service = 2131034173;

    public static final int relation_avatar_placeholder_dark = 2131034175;

    public static final int relation_avatar_placeholder_light = 2131034176;

    public static final int shape_btn_grey_bg = 2131034177;

    public static final int shape_loading_bg = 2131034178;

    public static final int shape_lv_dialog_header = 2131034179;

    public static final int shape_welcome_bg = 2131034180;

    public static final int tap_toast_avatar = 2131034181;

    public static final int toast_bg = 2131034182;

    public static final int umcsdk_check_image = 2131034183;

    public static final int umcsdk_load_dot_white = 2131034184;

    public static final int umcsdk_login_btn_bg = 2131034185;

    public static final int umcsdk_mobile_logo = 2131034186;

    public static final int umcsdk_return_bg = 2131034187;

    public static final int umcsdk_shanyan_authbackground = 2131034188;

    public static final int umcsdk_shanyan_btn_normal = 2131034189;

    public static final int umcsdk_shanyan_btn_press = 2131034190;

    public static final int umcsdk_shanyan_loading_bg = 2131034191;

    public static final int umcsdk_shanyan_progress_anim = 2131034192;

    public static final int umcsdk_shanyan_progress_bar_states = 2131034193;

    public static final int umcsdk_uncheck_image = 2131034194;

    public static final int web_container_background = 2131034195;

    public static final int renralix_game_login_bg = 2131034196;

    public static final int renralix_game_sdk_account = 2131034197;

    public static final int renralix_game_sdk_back = 2131034198;

    public static final int renralix_game_sdk_bg = 2131034199;

    public static final int renralix_game_sdk_bg_two = 2131034200;

    public static final int renralix_game_sdk_bind_bg_shade = 2131034201;

    public static final int renralix_game_sdk_btn_bg = 2131034202;

    public static final int renralix_game_sdk_btn_bg_taptap = 2131034203;

    public static final int renralix_game_sdk_btn_gradient_bg = 2131034204;

    public static final int renralix_game_sdk_btn_gradient_click_bg = 2131034205;

    public static final int renralix_game_sdk_btn_shape = 2131034206;

    public static final int renralix_game_sdk_close = 2131034207;

    public static final int renralix_game_sdk_et_cursor = 2131034208;

    public static final int renralix_game_sdk_eye_close = 2131034209;

    public static final int renralix_game_sdk_eye_open = 2131034210;

    public static final int renralix_game_sdk_input_login = 2131034211;

    public static final int renralix_game_sdk_kuaibao = 2131034212;

    public static final int renralix_game_sdk_login_logo = 2131034213;

    public static final int renralix_game_sdk_login_title_bg = 2131034214;

    public static final int renralix_game_sdk_pay_aipay = 2131034215;

    public static final int renralix_game_sdk_pay_wechat = 2131034216;

    public static final int renralix_game_sdk_phone = 2131034217;

    public static final int renralix_game_sdk_phone_et_bg = 2131034218;

    public static final int renralix_game_sdk_phone_gray = 2131034219;

    public static final int renralix_game_sdk_phone_lm = 2131034220;

    public static final int renralix_game_sdk_phone_quick_checkbox_check_mark = 2131034221;

    public static final int renralix_game_sdk_phone_quick_checkbox_checked = 2131034222;

    public static final int renralix_game_sdk_phone_quick_checkbox_unchecked = 2131034223;

    public static final int renralix_game_sdk_pop_account = 2131034224;

    public static final int renralix_game_sdk_pop_avatar_border_inside = 2131034225;

    public static final int renralix_game_sdk_pop_avatar_border_outside = 2131034226;

    public static final int renralix_game_sdk_pop_fitt = 2131034227;

    public static final int renralix_game_sdk_pop_introduction = 2131034228;

    public static final int renralix_game_sdk_qq = 2131034229;

    public static final int renralix_game_sdk_rb_bg = 2131034230;

    public static final int renralix_game_sdk_rb_bg_choose = 2131034231;

    public static final int renralix_game_sdk_rb_bg_default = 2131034232;

    public static final int renralix_game_sdk_select_phone_quick_login = 2131034233;

    public static final int renralix_game_sdk_suspended_ball = 2131034234;

    public static final int renralix_game_sdk_suspended_ball_lift = 2131034235;

    public static final int renralix_game_sdk_suspended_ball_right = 2131034236;

    public static final int renralix_game_sdk_taptap = 2131034237;

    public static final int renralix_game_sdk_text_click = 2131034238;

    public static final int renralix_game_sdk_toast_bg = 2131034239;

    public static final int renralix_game_sdk_toast_success = 2131034240;

    public static final int renralix_game_sdk_wexin = 2131034241;

    public static final int renralix_game_sdk_wrong = 2131034242;

    public static final int renralix_game_spinner_bg = 2131034243;

    public static final int renralix_login_title_bg_white = 2131034244;

    public static final int renralix_sdk_del = 2131034245;

    public static final int renralix_sdk_divider_line = 2131034246;

    public static final int renralix_sdk_dropdown = 2131034247;

    public static final int renralix_sdk_phone = 2131034248;

    public static final int renralix_sdk_spinner_border = 2131034249;

    public static final int renralix_sdk_spinner_dropdown_bg = 2131034250;
  }

  public static final class font {
    private font() {}

    public static final int taptap_ratings_bold = 2131099648;
  }

  public static final class id {
    private id() {}

    public static final int aaaaaaaaaawwww = 2131165184;

    public static final int alert_root = 2131165185;

    public static final int attention = 2131165199;

    public static final int bamboo_core_auth_pb = 2131165201;

    public static final int bamboo_core_sdk_agreement_confirm = 2131165222;

    public static final int bamboo_title_back = 2131165231;

    public static final int bamboo_title_close = 2131165232;

    public static final int bamboo_title_lm_back = 2131165233;

    public static final int bamboo_title_lm_close = 2131165234;

    public static final int bamboo_title_lm_line = 2131165235;

    public static final int bamboo_title_lm_tv = 2131165236;

    public static final int bamboo_title_logo = 2131165237;

    public static final int bamboo_title_tv = 2131165238;

    public static final int btn_close = 2131165243;

    public static final int btn_taptap_login = 2131165244;

    public static final int clickable = 2131165245;

    public static final int close = 2131165246;

    public static final int container = 2131165247;

    public static final int dialog_check_license_tv = 2131165248;

    public static final int dialog_choose_cn_iv = 2131165249;

    public static final int dialog_choose_cn_tv = 2131165250;

    public static final int dialog_choose_container = 2131165251;

    public static final int dialog_choose_global_iv = 2131165252;

    public static final int dialog_choose_global_tv = 2131165253;

    public static final int dialog_close_button = 2131165254;

    public static final int dialog_install_button = 2131165255;

    public static final int dialog_install_container = 2131165256;

    public static final int dialog_install_message = 2131165257;

    public static final int dialog_loading_container = 2131165258;

    public static final int dialog_open_cn_button = 2131165259;

    public static final int dialog_open_global_button = 2131165260;

    public static final int dialog_root = 2131165261;

    public static final int et_user_identification = 2131165262;

    public static final int et_user_real_name = 2131165263;

    public static final int fl_game_sdk_base_pb = 2131165264;

    public static final int fl_toast_loading = 2131165265;

    public static final int game_sdk_account = 2131165266;

    public static final int game_sdk_account_agree = 2131165267;

    public static final int game_sdk_account_login_agree = 2131165268;

    public static final int game_sdk_account_other = 2131165269;

    public static final int game_sdk_account_real_auth_name = 2131165270;

    public static final int game_sdk_account_reg_password = 2131165271;

    public static final int game_sdk_account_reg_password_verify = 2131165272;

    public static final int game_sdk_account_reg_reg = 2131165273;

    public static final int game_sdk_age_limit_confirm = 2131165274;

    public static final int game_sdk_age_limit_hint = 2131165275;

    public static final int game_sdk_age_limit_root = 2131165276;

    public static final int game_sdk_age_limit_switch_account = 2131165277;

    public static final int game_sdk_agreement = 2131165278;

    public static final int game_sdk_agreement_agree_rb = 2131165279;

    public static final int game_sdk_agreement_agree_rb_rl = 2131165280;

    public static final int game_sdk_agreement_agreement = 2131165281;

    public static final int game_sdk_agreement_cancel = 2131165282;

    public static final int game_sdk_agreement_confirm = 2131165283;

    public static final int game_sdk_agreement_confirm_tv = 2131165284;

    public static final int game_sdk_agreement_privacy = 2131165285;

    public static final int game_sdk_agreement_tv = 2131165289;

    public static final int game_sdk_anti_addiction_confirm = 2131165293;

    public static final int game_sdk_anti_addiction_root = 2131165294;

    public static final int game_sdk_anti_addiction_switch_account = 2131165295;

    public static final int game_sdk_auth_logout = 2131165296;

    public static final int game_sdk_auth_title = 2131165297;

    public static final int game_sdk_base_content = 2131165298;

    public static final int game_sdk_base_pb = 2131165299;

    public static final int game_sdk_bind_btn = 2131165300;

    public static final int game_sdk_bind_phone_num = 2131165301;

    public static final int game_sdk_bind_verification_ll = 2131165302;

    public static final int game_sdk_btn_ll = 2131165303;

    public static final int game_sdk_code_get = 2131165304;

    public static final int game_sdk_exit_cancel = 2131165305;

    public static final int game_sdk_exit_exit = 2131165306;

    public static final int game_sdk_exit_root = 2131165307;

    public static final int game_sdk_gift_bag = 2131165308;

    public static final int game_sdk_guest_root = 2131165309;

    public static final int game_sdk_guest_title = 2131165310;

    public static final int game_sdk_guest_visitor = 2131165311;

    public static final int game_sdk_hint = 2131165312;

    public static final int game_sdk_login_login = 2131165313;

    public static final int game_sdk_login_password = 2131165314;

    public static final int game_sdk_login_root = 2131165315;

    public static final int game_sdk_login_title_name = 2131165316;

    public static final int game_sdk_login_title_portrait = 2131165317;

    public static final int game_sdk_login_user_name = 2131165318;

    public static final int game_sdk_logout_cancel = 2131165319;

    public static final int game_sdk_logout_exit = 2131165320;

    public static final int game_sdk_logout_root = 2131165321;

    public static final int game_sdk_other_code = 2131165322;

    public static final int game_sdk_other_code_empty = 2131165323;

    public static final int game_sdk_other_guest = 2131165324;

    public static final int game_sdk_other_kuaibao = 2131165325;

    public static final int game_sdk_other_kuaibao_empty = 2131165326;

    public static final int game_sdk_other_password_login = 2131165327;

    public static final int game_sdk_other_password_login_empty = 2131165328;

    public static final int game_sdk_other_qq = 2131165329;

    public static final int game_sdk_other_qq_empty = 2131165330;

    public static final int game_sdk_other_tap = 2131165331;

    public static final int game_sdk_other_tap_empty = 2131165332;

    public static final int game_sdk_other_two = 2131165333;

    public static final int game_sdk_other_weixin = 2131165334;

    public static final int game_sdk_other_weixin_empty = 2131165335;

    public static final int game_sdk_pay_list_icon = 2131165336;

    public static final int game_sdk_pay_list_lv = 2131165337;

    public static final int game_sdk_pay_list_name = 2131165338;

    public static final int game_sdk_pay_list_root = 2131165339;

    public static final int game_sdk_pay_list_title = 2131165340;

    public static final int game_sdk_pay_money = 2131165341;

    public static final int game_sdk_phone_agree = 2131165342;

    public static final int game_sdk_phone_bind = 2131165343;

    public static final int game_sdk_phone_bind_back = 2131165344;

    public static final int game_sdk_phone_bind_back_iv = 2131165345;

    public static final int game_sdk_phone_bind_phone_num = 2131165346;

    public static final int game_sdk_phone_bind_verification = 2131165347;

    public static final int game_sdk_phone_code_get = 2131165348;

    public static final int game_sdk_phone_login = 2131165349;

    public static final int game_sdk_phone_login_close = 2131165350;

    public static final int game_sdk_phone_other = 2131165351;

    public static final int game_sdk_phone_quick_other = 2131165352;

    public static final int game_sdk_phone_reg_86 = 2131165353;

    public static final int game_sdk_phone_reg_logo = 2131165354;

    public static final int game_sdk_phone_reg_phone_num = 2131165355;

    public static final int game_sdk_phone_reg_phone_num_ll = 2131165356;

    public static final int game_sdk_phone_reg_phone_root = 2131165357;

    public static final int game_sdk_phone_reg_verification = 2131165358;

    public static final int game_sdk_phone_reg_verification_ll = 2131165359;

    public static final int game_sdk_pop_exit = 2131165360;

    public static final int game_sdk_pop_exit_fl = 2131165361;

    public static final int game_sdk_pop_logout = 2131165362;

    public static final int game_sdk_portrait = 2131165363;

    public static final int game_sdk_real_auth = 2131165364;

    public static final int game_sdk_real_auth_ic_card = 2131165365;

    public static final int game_sdk_real_auth_root = 2131165366;

    public static final int game_sdk_recent_del_cancel = 2131165367;

    public static final int game_sdk_recent_del_confirm = 2131165368;

    public static final int game_sdk_recent_enter_login = 2131165369;

    public static final int game_sdk_recent_root = 2131165370;

    public static final int game_sdk_recent_spinner = 2131165371;

    public static final int game_sdk_recent_title = 2131165372;

    public static final int game_sdk_reg_close = 2131165378;

    public static final int game_sdk_strategy = 2131165379;

    public static final int game_sdk_switch_account = 2131165380;

    public static final int game_sdk_tv_uid = 2131165381;

    public static final int game_sdk_tv_user_name = 2131165382;

    public static final int game_sdk_web_title = 2131165383;

    public static final int game_sdk_webview_back = 2131165384;

    public static final int game_sdk_webview_back_iv = 2131165385;

    public static final int general = 2131165386;

    public static final int img_delete = 2131165387;

    public static final int img_expand = 2131165388;

    public static final int img_phone = 2131165389;

    public static final int include_title_bar = 2131165390;

    public static final int iv_back = 2131165391;

    public static final int iv_close = 2131165392;

    public static final int iv_logo = 2131165393;

    public static final int iv_toast_loading = 2131165394;

    public static final int license_dialog_choose_title_tv = 2131165395;

    public static final int ll_detail_tips = 2131165396;

    public static final int ll_use_tap_real_name_tips = 2131165397;

    public static final int login_view_baseweb_webview = 2131165398;

    public static final int login_view_bt_one_key_login = 2131165399;

    public static final int login_view_identify_tv = 2131165400;

    public static final int login_view_loading = 2131165401;

    public static final int login_view_loading_parent = 2131165402;

    public static final int login_view_log_image = 2131165403;

    public static final int login_view_login_boby = 2131165404;

    public static final int login_view_login_layout = 2131165405;

    public static final int login_view_navigationbar_back = 2131165406;

    public static final int login_view_navigationbar_back_root = 2131165407;

    public static final int login_view_navigationbar_include = 2131165408;

    public static final int login_view_navigationbar_title = 2131165409;

    public static final int login_view_privacy_checkbox = 2131165410;

    public static final int login_view_privacy_checkbox_rootlayout = 2131165411;

    public static final int login_view_privacy_include = 2131165412;

    public static final int login_view_privacy_layout = 2131165413;

    public static final int login_view_privacy_text = 2131165414;

    public static final int login_view_shanyan_navigationbar_root = 2131165415;

    public static final int login_view_shanyan_privacy_rootlayout = 2131165416;

    public static final int login_view_tv_per_code = 2131165417;

    public static final int logo = 2131165418;

    public static final int phone_quick_login_layout = 2131165419;

    public static final int progress = 2131165420;

    public static final int returnId = 2131165421;

    public static final int simple = 2131165422;

    public static final int tap_sdk_anti_addiction_confirm = 2131165423;

    public static final int tap_sdk_anti_addiction_switch_account = 2131165424;

    public static final int tap_toast_text = 2131165425;

    public static final int thinking_analytics_tag_view_fragment_name = 2131165426;

    public static final int thinking_analytics_tag_view_id = 2131165427;

    public static final int thinking_analytics_tag_view_ignored = 2131165428;

    public static final int thinking_analytics_tag_view_onclick_timestamp = 2131165429;

    public static final int thinking_analytics_tag_view_properties = 2131165430;

    public static final int thinking_analytics_tag_view_value = 2131165431;

    public static final int tv1 = 2131165432;

    public static final int tv_agree_use_button = 2131165433;

    public static final int tv_alert_button_container = 2131165434;

    public static final int tv_alert_negative = 2131165435;

    public static final int tv_alert_positive = 2131165436;

    public static final int tv_detail_information_tips = 2131165437;

    public static final int tv_disagree_use_button = 2131165438;

    public static final int tv_function_button = 2131165439;

    public static final int tv_limit_tips = 2131165440;

    public static final int tv_phone_number = 2131165441;

    public static final int tv_real_name_tips = 2131165442;

    public static final int tv_switch_account_button = 2131165443;

    public static final int tv_tap_toast = 2131165444;

    public static final int tv_title = 2131165445;

    public static final int tv_toast_message = 2131165446;

    public static final int tv_user_authorization_verifying_tips = 2131165447;

    public static final int web_container = 2131165449;

    public static final int web_content = 2131165450;

    public static final int webview = 2131165451;

    public static final int renralix_game_sdk_bind = 2131165453;

    public static final int renralix_game_sdk_bind_avatar = 2131165454;

    public static final int renralix_game_sdk_bind_close = 2131165455;

    public static final int renralix_game_sdk_bind_facebook = 2131165456;

    public static final int renralix_game_sdk_bind_fl = 2131165457;

    public static final int renralix_game_sdk_bind_phone_ll = 2131165458;

    public static final int renralix_game_sdk_bind_status = 2131165459;

    public static final int renralix_game_sdk_eye = 2131165460;

    public static final int renralix_game_sdk_eye_iv = 2131165461;

    public static final int renralix_game_sdk_ll = 2131165462;

    public static final int renralix_game_sdk_login_title = 2131165463;

    public static final int renralix_game_sdk_name = 2131165464;

    public static final int renralix_game_sdk_password_ll = 2131165465;

    public static final int renralix_game_sdk_password_ll2 = 2131165466;

    public static final int renralix_game_sdk_password_ll3 = 2131165467;

    public static final int renralix_game_sdk_progress_bar = 2131165468;

    public static final int renralix_game_sdk_reg_eye = 2131165471;

    public static final int renralix_game_sdk_reg_eye_iv = 2131165472;

    public static final int renralix_game_sdk_reg_eye_iv_verify = 2131165473;

    public static final int renralix_game_sdk_reg_eye_verify = 2131165474;

    public static final int renralix_game_sdk_toast = 2131165475;

    public static final int renralix_game_sdk_toast_iv = 2131165477;

    public static final int renralix_game_sdk_toast_tv = 2131165478;

    public static final int renralix_game_sdk_uid = 2131165479;

    public static final int renralix_payment_sdk_message_dialog_confirm = 2131165480;

    public static final int renralix_payment_sdk_message_dialog_panel = 2131165481;

    public static final int renralix_payment_sdk_message_dialog_scroll = 2131165482;

    public static final int renralix_payment_sdk_message_dialog_text = 2131165483;

    public static final int renralix_payment_sdk_message_dialog_title = 2131165484;

    public static final int renralix_payment_sdk_progress_bar = 2131165485;

    public static final int renralix_sdk_recent_del_confirm_pop = 2131165486;

    public static final int renralix_sdk_recent_item_delete = 2131165487;

    public static final int renralix_sdk_recent_item_phone = 2131165488;

    public static final int renralix_sdk_recent_login_other = 2131165489;

    public static final int zhuzisdk_payment_webview_fragment_content = 2131165490;
  }

  public static final class layout {
    private layout() {}

    public static final int activty_tap_login = 2131230720;

    public static final int bamboo_request_permissions = 2131230739;

    public static final int bamboo_title_lm_clickable = 2131230740;

    public static final int bamboo_title_lm_simple = 2131230741;

    public static final int bamboo_title_renralix_clickable = 2131230742;

    public static final int bamboo_title_renralix_logo = 2131230743;

    public static final int bamboo_title_renralix_simple = 2131230744;

    public static final int compliance_dialog_common_title_bar = 2131230745;

    public static final int compliance_dialog_compliance_alert = 2131230746;

    public static final int compliance_dialog_health_reminder = 2131230747;

    public static final int compliance_dialog_real_name = 2131230748;

    public static final int compliance_dialog_tap_authorization = 2131230749;

    public static final int compliance_loading_dialog = 2131230750;

    public static final int compliance_view_toast_message = 2131230751;

    public static final int dialog_taptap_login = 2131230752;

    public static final int fragment_webview_login = 2131230753;

    public static final int layout_dialog = 2131230754;

    public static final int layout_recent_item = 2131230755;

    public static final int layout_shanyan_loading_item = 2131230756;

    public static final int layout_shanyan_login = 2131230757;

    public static final int layout_shanyan_navigationbar_item = 2131230758;

    public static final int layout_shanyan_privacy = 2131230759;

    public static final int layout_shanyan_privacy_item = 2131230760;

    public static final int layout_tap_toast = 2131230761;

    public static final int layout_test_mode_tips = 2131230762;

    public static final int taptap_sdk_anti_addiction = 2131230763;

    public static final int taptap_sdk_real_auth = 2131230764;

    public static final int toast_layout = 2131230765;

    public static final int renralix_game_sdk_account_login = 2131230766;

    public static final int renralix_game_sdk_account_register = 2131230767;

    public static final int renralix_game_sdk_age_limit = 2131230768;

    public static final int renralix_game_sdk_agreement_confirm = 2131230769;

    public static final int renralix_game_sdk_anti_addiction = 2131230770;

    public static final int renralix_game_sdk_base_fragment = 2131230771;

    public static final int renralix_game_sdk_bind = 2131230772;

    public static final int renralix_game_sdk_delete_account = 2131230773;

    public static final int renralix_game_sdk_exit = 2131230774;

    public static final int renralix_game_sdk_guest_login = 2131230775;

    public static final int renralix_game_sdk_loading_window = 2131230776;

    public static final int renralix_game_sdk_login_title = 2131230777;

    public static final int renralix_game_sdk_login_title_lm = 2131230778;

    public static final int renralix_game_sdk_logout = 2131230779;

    public static final int renralix_game_sdk_other_login = 2131230780;

    public static final int renralix_game_sdk_phone_bind = 2131230781;

    public static final int renralix_game_sdk_phone_login = 2131230782;

    public static final int renralix_game_sdk_phone_login_lm = 2131230783;

    public static final int renralix_game_sdk_phone_quick_title = 2131230784;

    public static final int renralix_game_sdk_popup = 2131230785;

    public static final int renralix_game_sdk_privacy_layout = 2131230786;

    public static final int renralix_game_sdk_real_auth = 2131230787;

    public static final int renralix_game_sdk_real_auth_lm = 2131230788;

    public static final int renralix_game_sdk_recent = 2131230789;

    public static final int renralix_game_sdk_toast = 2131230790;

    public static final int renralix_game_sdk_webview = 2131230791;

    public static final int renralix_game_sdk_webview_lm = 2131230792;

    public static final int renralix_gamse_sdk_phone_quick_login = 2131230793;

    public static final int renralix_payment_sdk_base_window = 2131230794;

    public static final int renralix_payment_sdk_message_dialog = 2131230795;

    public static final int renralix_payment_sdk_pay_list = 2131230796;

    public static final int renralix_payment_sdk_pay_list_item = 2131230797;

    public static final int renralix_payment_sdk_progress = 2131230798;

    public static final int renralix_payment_sdk_toast = 2131230799;

    public static final int renralix_payment_webview = 2131230800;

    public static final int renralix_sdk_recent_del_confirm_pop = 2131230801;

    public static final int renralix_sdk_spinner_dropdown_item = 2131230802;

    public static final int renralix_sdk_spinner_up = 2131230803;
  }

  public static final class raw {
    private raw() {}

    public static final int keep = 2131361792;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131427333;

    public static final int compliance_dialog_tap_authorization_title = 2131427381;

    public static final int compliance_fetch_realname_fail = 2131427382;

    public static final int compliance_network_error = 2131427383;

    public static final int compliance_realname_success = 2131427384;

    public static final int compliance_retry = 2131427385;

    public static final int compliance_return_game = 2131427386;

    public static final int license_alert_download_taptap = 2131427388;

    public static final int license_alert_license_no = 2131427389;

    public static final int license_checking_license = 2131427390;

    public static final int license_dialog_choose_tap_cn = 2131427391;

    public static final int license_dialog_choose_tap_global = 2131427392;

    public static final int license_dialog_choose_title = 2131427393;

    public static final int license_download_taptap = 2131427394;

    public static final int license_open_taptap = 2131427395;

    public static final int license_test_tips = 2131427396;

    public static final int login_account_logged_tip = 2131427397;

    public static final int select_pay = 2131427398;

    public static final int tap_event_switch_tips = 2131427399;

    public static final int renralix_game_delete_account = 2131427400;

    public static final int renralix_game_sdk_86 = 2131427401;

    public static final int renralix_game_sdk_accept_and_login = 2131427402;

    public static final int renralix_game_sdk_account_login = 2131427403;

    public static final int renralix_game_sdk_age_limit = 2131427404;

    public static final int renralix_game_sdk_agree = 2131427405;

    public static final int renralix_game_sdk_agreement_agree = 2131427406;

    public static final int renralix_game_sdk_agreement_disagree = 2131427407;

    public static final int renralix_game_sdk_agreement_text1 = 2131427408;

    public static final int renralix_game_sdk_agreement_text2 = 2131427409;

    public static final int renralix_game_sdk_agreement_text3 = 2131427410;

    public static final int renralix_game_sdk_agreement_text4 = 2131427411;

    public static final int renralix_game_sdk_agreement_text5 = 2131427412;

    public static final int renralix_game_sdk_agreement_title = 2131427413;

    public static final int renralix_game_sdk_already_bind = 2131427414;

    public static final int renralix_game_sdk_and = 2131427415;

    public static final int renralix_game_sdk_anti_addiction_hint = 2131427416;

    public static final int renralix_game_sdk_anti_title = 2131427417;

    public static final int renralix_game_sdk_auth_code = 2131427418;

    public static final int renralix_game_sdk_auth_fail = 2131427419;

    public static final int renralix_game_sdk_auth_hint = 2131427420;

    public static final int renralix_game_sdk_auth_success = 2131427421;

    public static final int renralix_game_sdk_auth_user_null = 2131427422;

    public static final int renralix_game_sdk_back_login = 2131427423;

    public static final int renralix_game_sdk_bind = 2131427424;

    public static final int renralix_game_sdk_bind_fail = 2131427425;

    public static final int renralix_game_sdk_bind_id = 2131427426;

    public static final int renralix_game_sdk_bind_phone = 2131427427;

    public static final int renralix_game_sdk_cancel = 2131427428;

    public static final int renralix_game_sdk_close = 2131427429;

    public static final int renralix_game_sdk_confirm = 2131427430;

    public static final int renralix_game_sdk_confirm_exit = 2131427431;

    public static final int renralix_game_sdk_confirm_pay = 2131427432;

    public static final int renralix_game_sdk_confirm_pay_money = 2131427433;

    public static final int renralix_game_sdk_continue = 2131427434;

    public static final int renralix_game_sdk_data_parser_error = 2131427435;

    public static final int renralix_game_sdk_email_code_error = 2131427436;

    public static final int renralix_game_sdk_email_format_error = 2131427437;

    public static final int renralix_game_sdk_email_send_error = 2131427438;

    public static final int renralix_game_sdk_enter_game = 2131427439;

    public static final int renralix_game_sdk_exit = 2131427440;

    public static final int renralix_game_sdk_exit_game = 2131427441;

    public static final int renralix_game_sdk_exit_hint = 2131427442;

    public static final int renralix_game_sdk_exitgame = 2131427443;

    public static final int renralix_game_sdk_fast_reg = 2131427444;

    public static final int renralix_game_sdk_forget_password = 2131427445;

    public static final int renralix_game_sdk_game_auth = 2131427446;

    public static final int renralix_game_sdk_get = 2131427447;

    public static final int renralix_game_sdk_guest = 2131427448;

    public static final int renralix_game_sdk_guest_login = 2131427449;

    public static final int renralix_game_sdk_haoyou_login = 2131427450;

    public static final int renralix_game_sdk_hint = 2131427451;

    public static final int renralix_game_sdk_id_card = 2131427452;

    public static final int renralix_game_sdk_input_id_card = 2131427453;

    public static final int renralix_game_sdk_input_login_reg = 2131427454;

    public static final int renralix_game_sdk_input_name = 2131427455;

    public static final int renralix_game_sdk_input_password = 2131427456;

    public static final int renralix_game_sdk_input_phone_account = 2131427457;

    public static final int renralix_game_sdk_input_sms_code = 2131427458;

    public static final int renralix_game_sdk_input_type_digits = 2131427459;

    public static final int renralix_game_sdk_input_user_name = 2131427460;

    public static final int renralix_game_sdk_login = 2131427461;

    public static final int renralix_game_sdk_login_fail = 2131427462;

    public static final int renralix_game_sdk_login_new = 2131427463;

    public static final int renralix_game_sdk_login_other = 2131427464;

    public static final int renralix_game_sdk_logout = 2131427465;

    public static final int renralix_game_sdk_logout_hint = 2131427466;

    public static final int renralix_game_sdk_minor = 2131427467;

    public static final int renralix_game_sdk_name = 2131427468;

    public static final int renralix_game_sdk_net_net_conn = 2131427469;

    public static final int renralix_game_sdk_net_net_error = 2131427470;

    public static final int renralix_game_sdk_net_timeout = 2131427472;

    public static final int renralix_game_sdk_net_url_invalid = 2131427473;

    public static final int renralix_game_sdk_not_account = 2131427474;

    public static final int renralix_game_sdk_not_auth = 2131427475;

    public static final int renralix_game_sdk_not_bind = 2131427476;

    public static final int renralix_game_sdk_open_alipay_error = 2131427477;

    public static final int renralix_game_sdk_open_weixin_error = 2131427478;

    public static final int renralix_game_sdk_order_create_fail = 2131427479;

    public static final int renralix_game_sdk_other = 2131427480;

    public static final int renralix_game_sdk_params_error = 2131427481;

    public static final int renralix_game_sdk_password_error = 2131427482;

    public static final int renralix_game_sdk_password_verify_error = 2131427483;

    public static final int renralix_game_sdk_pay_aipay = 2131427484;

    public static final int renralix_game_sdk_pay_auth_err = 2131427485;

    public static final int renralix_game_sdk_pay_auth_hint = 2131427486;

    public static final int renralix_game_sdk_pay_deliver_fail = 2131427487;

    public static final int renralix_game_sdk_pay_error = 2131427488;

    public static final int renralix_game_sdk_pay_fail = 2131427489;

    public static final int renralix_game_sdk_pay_install_hint = 2131427490;

    public static final int renralix_game_sdk_pay_minor_12_to_16_monthly_limit = 2131427491;

    public static final int renralix_game_sdk_pay_minor_12_to_16_single_limit = 2131427492;

    public static final int renralix_game_sdk_pay_minor_16_to_18_monthly_limit = 2131427493;

    public static final int renralix_game_sdk_pay_minor_16_to_18_single_limit = 2131427494;

    public static final int renralix_game_sdk_pay_nonage_hint = 2131427495;

    public static final int renralix_game_sdk_pay_over = 2131427496;

    public static final int renralix_game_sdk_pay_success = 2131427497;

    public static final int renralix_game_sdk_pay_wechat = 2131427498;

    public static final int renralix_game_sdk_pay_wxpay = 2131427499;

    public static final int renralix_game_sdk_pay_zhifubao = 2131427500;

    public static final int renralix_game_sdk_phone_login = 2131427501;

    public static final int renralix_game_sdk_phone_num_error = 2131427502;

    public static final int renralix_game_sdk_phone_quick_login = 2131427503;

    public static final int renralix_game_sdk_pleale_privacy = 2131427504;

    public static final int renralix_game_sdk_please_login = 2131427505;

    public static final int renralix_game_sdk_privacy = 2131427506;

    public static final int renralix_game_sdk_privacy_policy = 2131427507;

    public static final int renralix_game_sdk_real_auth = 2131427508;

    public static final int renralix_game_sdk_reg = 2131427509;

    public static final int renralix_game_sdk_reg_and_login = 2131427510;

    public static final int renralix_game_sdk_request_pay_channel_fail = 2131427511;

    public static final int renralix_game_sdk_select_pay = 2131427512;

    public static final int renralix_game_sdk_sms_resend = 2131427513;

    public static final int renralix_game_sdk_smscode_error = 2131427514;

    public static final int renralix_game_sdk_smscode_send_success = 2131427515;

    public static final int renralix_game_sdk_ssl_ertificate_error = 2131427516;

    public static final int renralix_game_sdk_switch_account = 2131427517;

    public static final int renralix_game_sdk_taptap_login = 2131427518;

    public static final int renralix_game_sdk_unknown_name = 2131427519;

    public static final int renralix_game_sdk_user_agreement = 2131427520;

    public static final int renralix_game_sdk_user_protocol = 2131427521;

    public static final int renralix_game_sdk_username_error = 2131427522;

    public static final int renralix_game_sdk_verify_password = 2131427523;

    public static final int renralix_game_sdk_welcome = 2131427524;

    public static final int renralix_game_sdk_wrong_input_name = 2131427525;

    public static final int renralix_payment_sdk_confirm = 2131427526;

    public static final int renralix_sdk_recent_del_hint = 2131427527;

    public static final int zhuzisdk_common_crash_toast = 2131427528;
  }

  public static final class style {
    private style() {}

    public static final int AppTheme = 2131492864;

    public static final int BambooDialog = 2131492865;

    public static final int TapFullScreenTheme = 2131492868;

    public static final int bamboo_style_logo = 2131492875;

    public static final int compliance_common_text_style = 2131492876;

    public static final int tap_china_caption_10_b = 2131492877;

    public static final int tap_china_caption_10_r = 2131492878;

    public static final int tap_china_caption_11_B = 2131492879;

    public static final int tap_china_caption_11_r = 2131492880;

    public static final int tap_china_caption_12_b = 2131492881;

    public static final int tap_china_caption_12_r = 2131492882;

    public static final int tap_china_caption_8_r = 2131492883;

    public static final int tap_china_heading_14_b = 2131492884;

    public static final int tap_china_heading_14_r = 2131492885;

    public static final int tap_china_heading_16_b = 2131492886;

    public static final int tap_china_heading_16_r = 2131492887;

    public static final int tap_china_heading_18_b = 2131492888;

    public static final int tap_china_heading_18_r = 2131492889;

    public static final int tap_china_heading_20_b = 2131492890;

    public static final int tap_china_heading_20_r = 2131492891;

    public static final int tap_china_heading_22_B = 2131492892;

    public static final int tap_china_heading_24_B = 2131492893;

    public static final int tap_china_heading_28_B = 2131492894;

    public static final int tap_china_paragraph_14_r = 2131492895;

    public static final int tap_china_paragraph_15_b = 2131492896;

    public static final int tap_china_paragraph_16_r = 2131492897;

    public static final int tap_china_space_paragraph_14_r = 2131492898;

    public static final int tap_china_space_paragraph_15_r = 2131492899;

    public static final int tap_china_space_paragraph_16_r = 2131492900;

    public static final int renralixSdkSpinnerStyle = 2131492901;

    public static final int renralix_sdk_agreement_layout = 2131492902;

    public static final int renralix_sdk_btn = 2131492903;

    public static final int renralix_sdk_iv_icon = 2131492904;

    public static final int renralix_sdk_iv_pwd_eye = 2131492905;

    public static final int renralix_sdk_style_btn_minor = 2131492906;

    public static final int renralix_sdk_style_btn_primary = 2131492907;

    public static final int renralix_sdk_style_btn_primary_full = 2131492908;

    public static final int renralix_sdk_style_et_full = 2131492909;

    public static final int renralix_sdk_style_et_minor = 2131492910;

    public static final int renralix_sdk_style_phone_login_dialog = 2131492911;

    public static final int renralix_sdk_title_logo = 2131492912;

    public static final int renralix_sdk_tv_agreement = 2131492913;

    public static final int renralix_sdk_tv_agreement_clickable = 2131492914;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] OtherLoginLayout = {
      2130837504
    };

    public static final int OtherLoginLayout_account_type = 0;

    public static final int[] StyleButton = {
      2130837505
    };

    public static final int StyleButton_buttonType = 0;

    public static final int[] StyleTitle = {
      2130837506, 2130837507, 2130837508, 2130837509
    };

    public static final int StyleTitle_showBack = 0;

    public static final int StyleTitle_showClose = 1;

    public static final int StyleTitle_titleStyle = 2;

    public static final int StyleTitle_titleText = 3;
  }
}
