package com.selteto.common;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int bamboo_bg_btn_dark = 2131034114;
        public static final int bamboo_bg_btn_dark_lm = 2131034115;
        public static final int bamboo_bg_btn_light = 2131034116;
        public static final int bamboo_bg_btn_light_lm = 2131034117;
        public static final int bamboo_bg_white = 2131034119;
        public static final int bamboo_logo = 2131034134;
        public static final int shape_btn_grey_bg = 2131034177;
        public static final int renralix_game_sdk_bg_two = 2131034200;

        private drawable() {}
    }

    public static final class id {
        public static final int bamboo_title_back = 2131165231;
        public static final int bamboo_title_close = 2131165232;
        public static final int bamboo_title_lm_back = 2131165233;
        public static final int bamboo_title_lm_close = 2131165234;
        public static final int bamboo_title_lm_line = 2131165235;
        public static final int bamboo_title_lm_tv = 2131165236;
        public static final int bamboo_title_logo = 2131165237;
        public static final int bamboo_title_tv = 2131165238;

        private id() {}
    }

    public static final class layout {
        public static final int bamboo_title_lm_clickable = 2131230740;
        public static final int bamboo_title_lm_simple = 2131230741;
        public static final int bamboo_title_renralix_clickable = 2131230742;
        public static final int bamboo_title_renralix_logo = 2131230743;
        public static final int bamboo_title_renralix_simple = 2131230744;

        private layout() {}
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
