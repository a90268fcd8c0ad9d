/*
 * Chooses drawables and colors for two visual variants. The LM variant is used when the app id
 * from AppConfig is 1010 or 1038, and the other variant for every other id, including null. Each
 * getter reads the app id again on every call rather than caching it.
 */
package com.selteto.common.style;

import android.graphics.Color;

import com.selteto.common.AppConfig;
import com.selteto.common.R;

public class Style {

    public static boolean isLM() {
        String appId = AppConfig.getInstance().getAppId();
        return "1010".equals(appId) || "1038".equals(appId);
    }

    public static int getBackground() {
        if (isLM()) {
            return R.drawable.bamboo_bg_white;
        }
        return R.drawable.renralix_game_sdk_bg_two;
    }

    public static int getBtnDarkBg() {
        if (isLM()) {
            return R.drawable.bamboo_bg_btn_dark_lm;
        }
        return R.drawable.bamboo_bg_btn_dark;
    }

    public static int getBtnLightBg() {
        if (isLM()) {
            return R.drawable.bamboo_bg_btn_light_lm;
        }
        return R.drawable.bamboo_bg_btn_light;
    }

    public static int getClickTextColor() {
        if (isLM()) {
            return Color.parseColor("#FF00B38D");
        }
        return Color.parseColor("#FF00b58a");
    }

    public static int getSendCodeColor() {
        if (isLM()) {
            return Color.parseColor("#ff2f2f2f");
        }
        return Color.parseColor("#FF00b58a");
    }

    public static int getProtocolColor() {
        if (isLM()) {
            return Color.parseColor("#FF00b58a");
        }
        return Color.parseColor("#FF00b58a");
    }

    /**
     * Returns a hex string rather than a parsed int, unlike the other color getters. Both values
     * match StyleButton's attention text colors.
     */
    public static String getAttentionButtonColor() {
        if (isLM()) {
            return "#FFFFFFFF";
        }
        return "#FF6E6E71";
    }
}
