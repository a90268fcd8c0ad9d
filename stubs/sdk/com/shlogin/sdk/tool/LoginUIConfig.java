// Stand-in for the carrier one-key login SDK (com.shlogin.sdk), which no registry serves.
package com.shlogin.sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * How OneKeyLoginActivity draws the auth page. Sizes and offsets are in dp; text sizes are in dp
 * when textSizeIsDp, else in sp.
 */
public class LoginUIConfig {
    public boolean dialog, dialogBottom;
    public int dialogWidth, dialogHeight, dialogOffsetX, dialogOffsetY;
    public float dimAmount = 0.5f;
    public Drawable background;
    public boolean statusBarHidden, fitsSystemWindows, navHidden, logoHidden, sloganHidden;
    public boolean backPressedAvailable = true;

    public int numberColor = 0xFF000000, numberSize = 24, numberOffsetY = 120;
    public boolean numberBold, textSizeIsDp;

    public String loginText = "本机号码一键登录";
    public int loginTextSize = 16, loginTextColor = 0xFFFFFFFF, loginWidth = 280, loginHeight = 44, loginOffsetY = 200;
    public boolean loginTextBold;
    public Drawable loginBackground;

    public boolean privacyState, privacyActivityEnabled = true, checkBoxTipDisable;
    public Drawable checkedImage, uncheckedImage;
    public int checkBoxWidth = 16, checkBoxHeight = 16;
    public int[] checkBoxMargin = new int[4];
    public int privacyOffsetY = 280, privacyOffsetX = 20, privacyTextSize = 12;
    public boolean privacyCenter;
    public int privacyColor = 0xFF666666, privacyLinkColor = 0xFF0000FF;
    public String[] privacyOne, privacyTwo;
    public String[] privacyText = {"同意", "和", "、", "", ""};

    public final List<View> customViews = new ArrayList<>();

    public static class Builder {
        private final LoginUIConfig config = new LoginUIConfig();

        public Builder setDialogTheme(boolean dialog, int width, int height, int offsetX, int offsetY, boolean bottom) {
            config.dialog = dialog;
            config.dialogWidth = width;
            config.dialogHeight = height;
            config.dialogOffsetX = offsetX;
            config.dialogOffsetY = offsetY;
            config.dialogBottom = bottom;
            return this;
        }

        public Builder setDialogDimAmount(float dimAmount) {
            config.dimAmount = dimAmount;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable background) {
            config.background = background;
            return this;
        }

        public Builder setStatusBarHidden(boolean hidden) {
            config.statusBarHidden = hidden;
            return this;
        }

        public Builder setFitsSystemWindows(boolean fits) {
            config.fitsSystemWindows = fits;
            return this;
        }

        public Builder setAuthNavHidden(boolean hidden) {
            config.navHidden = hidden;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            config.logoHidden = hidden;
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            config.sloganHidden = hidden;
            return this;
        }

        public Builder setBackPressedAvailable(boolean available) {
            config.backPressedAvailable = available;
            return this;
        }

        public Builder setNumberColor(int color) {
            config.numberColor = color;
            return this;
        }

        public Builder setNumberBold(boolean bold) {
            config.numberBold = bold;
            return this;
        }

        public Builder setNumberSize(int size) {
            config.numberSize = size;
            return this;
        }

        public Builder setTextSizeIsdp(boolean isDp) {
            config.textSizeIsDp = isDp;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            config.numberOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.loginText = text;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            config.loginTextSize = size;
            return this;
        }

        public Builder setLogBtnTextBold(boolean bold) {
            config.loginTextBold = bold;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            config.loginTextColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable background) {
            config.loginBackground = background;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            config.loginWidth = width;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            config.loginHeight = height;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            config.loginOffsetY = offsetY;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            config.privacyState = checked;
            return this;
        }

        public Builder setPrivacyActivityEnabled(boolean enabled) {
            config.privacyActivityEnabled = enabled;
            return this;
        }

        public Builder setCheckedImgPath(Drawable image) {
            config.checkedImage = image;
            return this;
        }

        public Builder setUncheckedImgPath(Drawable image) {
            config.uncheckedImage = image;
            return this;
        }

        public Builder setCheckBoxWH(int width, int height) {
            config.checkBoxWidth = width;
            config.checkBoxHeight = height;
            return this;
        }

        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) {
            config.checkBoxMargin = new int[]{left, top, right, bottom};
            return this;
        }

        public Builder setCheckBoxTipDisable(boolean disable) {
            config.checkBoxTipDisable = disable;
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            config.privacyOffsetY = offsetY;
            return this;
        }

        public Builder setPrivacyOffsetX(int offsetX) {
            config.privacyOffsetX = offsetX;
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            config.privacyTextSize = size;
            return this;
        }

        public Builder setPrivacyGravityHorizontalCenter(boolean center) {
            config.privacyCenter = center;
            return this;
        }

        public Builder setAppPrivacyColor(int color, int linkColor) {
            config.privacyColor = color;
            config.privacyLinkColor = linkColor;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOne = new String[]{name, url};
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyTwo = new String[]{name, url};
            return this;
        }

        /** The texts around the protocols: t1 carrier terms t2 one t3 two t4, then t5. */
        public Builder setPrivacyText(String t1, String t2, String t3, String t4, String t5) {
            config.privacyText = new String[]{t1, t2, t3, t4, t5};
            return this;
        }

        /** Adds a view to the page body; the other arguments (close on click, title bar, click listener) are not used by the callers. */
        public Builder addCustomView(View view, boolean finishOnClick, boolean inTitleBar, View.OnClickListener listener) {
            config.customViews.add(view);
            return this;
        }

        public LoginUIConfig build() {
            return config;
        }
    }
}
