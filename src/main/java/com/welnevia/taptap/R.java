package com.welnevia.taptap;

public final class R {
    private R() {}

    public static final class color {
        public static final int renralix_game_sdk_btn_clickable = 2130903140;
        public static final int renralix_game_sdk_btn_unclickable = 2130903141;

        private color() {}
    }

    public static final class id {
        public static final int bamboo_core_auth_pb = 2131165201;
        public static final int game_sdk_account_real_auth_name = 2131165270;
        public static final int game_sdk_auth_logout = 2131165296;
        public static final int game_sdk_real_auth = 2131165364;
        public static final int game_sdk_real_auth_ic_card = 2131165365;
        public static final int tap_sdk_anti_addiction_confirm = 2131165423;
        public static final int tap_sdk_anti_addiction_switch_account = 2131165424;

        private id() {}
    }

    public static final class layout {
        public static final int taptap_sdk_anti_addiction = 2131230763;
        public static final int taptap_sdk_real_auth = 2131230764;

        private layout() {}
    }

    public static final class string {
        public static final int renralix_game_sdk_input_id_card = 2131427453;
        public static final int renralix_game_sdk_net_net_conn = 2131427469;
        public static final int renralix_game_sdk_wrong_input_name = 2131427525;

        private string() {}
    }

    public static final class style {
        public static final int BambooDialog = 2131492865;

        private style() {}
    }
}
