// Stand-in for the carrier one-key login SDK (com.shlogin.sdk), which no registry serves.
package com.shlogin.sdk.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.shlogin.sdk.OneKeyLoginManager;
import com.shlogin.sdk.tool.LoginUIConfig;

/**
 * The auth page, drawn in code from the LoginUIConfig OneKeyLoginManager holds: the masked number,
 * the custom views, the privacy checkbox with the protocol links and the login button. It reports
 * its creation, destruction, clicks and cancel to the manager.
 */
public class OneKeyLoginActivity extends Activity {
    private final OneKeyLoginManager manager = OneKeyLoginManager.getInstance();
    private LoginUIConfig config;
    private CheckBox privacyCheckBox;
    private Button loginButton;
    private ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = manager.getConfig(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (config == null) {
            finish();
            return;
        }
        setUpWindow();
        FrameLayout root = new FrameLayout(this);
        root.setBackground(config.background);
        root.setFitsSystemWindows(config.fitsSystemWindows);
        if (!config.navHidden) {
            TextView back = text("返回", 16, 0xFF333333, false);
            back.setPadding(dp(16), dp(12), dp(16), dp(12));
            back.setOnClickListener(v -> cancel());
            root.addView(back, at(Gravity.START, 0));
        }
        if (!config.logoHidden) {
            ImageView logo = new ImageView(this);
            logo.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
            root.addView(logo, new FrameLayout.LayoutParams(dp(64), dp(64), Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            ((FrameLayout.LayoutParams) logo.getLayoutParams()).topMargin = dp(40);
        }
        root.addView(text(manager.getMaskedNumber(), config.numberSize, config.numberColor, config.numberBold), at(Gravity.CENTER_HORIZONTAL, config.numberOffsetY));
        if (!config.sloganHidden) {
            root.addView(text(manager.getOperatorName() + "提供认证服务", 12, 0xFF999999, false), at(Gravity.CENTER_HORIZONTAL, config.numberOffsetY + config.numberSize + 12));
        }

        loginButton = new Button(this);
        loginButton.setText(config.loginText);
        loginButton.setTextSize(unit(), config.loginTextSize);
        loginButton.setTextColor(config.loginTextColor);
        loginButton.setTypeface(null, config.loginTextBold ? Typeface.BOLD : Typeface.NORMAL);
        if (config.loginBackground != null) {
            loginButton.setBackground(config.loginBackground);
        }
        loginButton.setOnClickListener(v -> clickLogin());
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(dp(config.loginWidth), dp(config.loginHeight), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        buttonParams.topMargin = dp(config.loginOffsetY);
        root.addView(loginButton, buttonParams);

        root.addView(privacyRow(), at(config.privacyCenter ? Gravity.CENTER_HORIZONTAL : Gravity.START, config.privacyOffsetY));
        for (View view : config.customViews) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            root.addView(view);
        }
        loading = new ProgressBar(this);
        loading.setVisibility(View.GONE);
        root.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        manager.onPageCreated(this);
    }

    @Override
    public void onBackPressed() {
        if (config.backPressedAvailable) {
            cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.onPageDestroyed(this);
    }

    public CheckBox getPrivacyCheckBox() {
        return privacyCheckBox;
    }

    public Button getLoginButton() {
        return loginButton;
    }

    public void setLoadingVisible(boolean visible) {
        loading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void cancel() {
        manager.onCancel();
        finish();
    }

    private void clickLogin() {
        if (!privacyCheckBox.isChecked()) {
            if (!config.checkBoxTipDisable) {
                Toast.makeText(this, "请先阅读并勾选协议", Toast.LENGTH_SHORT).show();
            }
            manager.onAction(3, 0);
            return;
        }
        setLoadingVisible(true);
        manager.onAction(3, 1);
    }

    private void setUpWindow() {
        Window window = getWindow();
        if (config.statusBarHidden) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (config.dialog) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = dp(config.dialogWidth);
            attributes.height = dp(config.dialogHeight);
            attributes.x = dp(config.dialogOffsetX);
            attributes.y = dp(config.dialogOffsetY);
            attributes.gravity = config.dialogBottom ? Gravity.BOTTOM : Gravity.CENTER;
            attributes.dimAmount = config.dimAmount;
            window.setAttributes(attributes);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /** The checkbox and the text: t1 carrier terms t2 protocol one t3 protocol two t4 t5, the protocols as links. */
    private View privacyRow() {
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        privacyCheckBox = new CheckBox(this);
        if (config.checkedImage != null && config.uncheckedImage != null) {
            StateListDrawable button = new StateListDrawable();
            button.addState(new int[]{android.R.attr.state_checked}, config.checkedImage);
            button.addState(new int[0], config.uncheckedImage);
            privacyCheckBox.setButtonDrawable(button);
        }
        privacyCheckBox.setChecked(config.privacyState);
        privacyCheckBox.setOnCheckedChangeListener((box, checked) -> manager.onAction(2, checked ? 1 : 0));
        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(dp(config.checkBoxWidth), dp(config.checkBoxHeight));
        boxParams.setMargins(dp(config.checkBoxMargin[0]), dp(config.checkBoxMargin[1]), dp(config.checkBoxMargin[2]), dp(config.checkBoxMargin[3]));
        row.addView(privacyCheckBox, boxParams);

        String[] texts = config.privacyText;
        SpannableStringBuilder builder = new SpannableStringBuilder(texts[0]);
        link(builder, manager.getOperatorName() + "认证服务条款", "");
        builder.append(texts[1]);
        if (config.privacyOne != null) {
            link(builder, config.privacyOne[0], config.privacyOne[1]);
        }
        builder.append(texts[2]);
        if (config.privacyTwo != null) {
            link(builder, config.privacyTwo[0], config.privacyTwo[1]);
        }
        builder.append(texts[3]).append(texts[4]);
        TextView privacy = text("", config.privacyTextSize, config.privacyColor, false);
        privacy.setText(builder);
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        privacy.setHighlightColor(Color.TRANSPARENT);
        row.addView(privacy);
        row.setPadding(dp(config.privacyOffsetX), 0, dp(config.privacyOffsetX), 0);
        return row;
    }

    private void link(SpannableStringBuilder builder, String name, String url) {
        int start = builder.length();
        builder.append("《").append(name).append("》");
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                manager.onPrivacyClick(OneKeyLoginActivity.this, url, name);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(config.privacyLinkColor);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private TextView text(String value, int size, int color, boolean bold) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(unit(), size);
        view.setTextColor(color);
        view.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }

    private int unit() {
        return config.textSizeIsDp ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_SP;
    }

    private FrameLayout.LayoutParams at(int horizontalGravity, int topDp) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | horizontalGravity);
        params.topMargin = dp(topDp);
        return params;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
