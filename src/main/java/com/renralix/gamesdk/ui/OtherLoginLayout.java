/*
 * Builds the row of alternative login buttons shown beneath a login screen and routes each click
 * to the matching login flow. setVisible decides which buttons appear from AppConfig flags, the
 * source channel, the configured app ids and the screen's own login type, and setItemWidth then
 * sizes the visible ones. A click goes through consent handling (the one-key SDK's privacy
 * checkbox or an AgreementLayout) and then login, which can defer the real work until another
 * activity resumes. continueLogin either opens a password, phone or guest window or runs the
 * account login, then the anti-addiction check, and reports the outcome through LoginListener.
 */
package com.renralix.gamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shlogin.sdk.OneKeyLoginManager;
import com.shlogin.sdk.view.OneKeyLoginActivity;
import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.ZhuzuLoginCallback;
import com.renralix.gamesdk.account.PhoneQuickAccount;
import com.selteto.common.ActivityLifecycleCallback;
import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他登录方式
 */

public class OtherLoginLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "OtherLoginLayout";

    /**
     * Receives the result of a login started here; loginSuccess is also sent early when a login is
     * deferred, and a cancelled login reports errno -1.
     */
    public interface LoginListener {
        void loginSuccess();
        void loginFail(int errno, String errMsg);
    }

    private View mRootView;
    private LoginListener listener;
    /**
     * Login type of the screen that hosts this layout, read from the account_type attribute; the
     * button for that same type is hidden, and "Phone_Quick" turns on deferred login.
     */
    private String currentLoginType;

    public OtherLoginLayout(Context context) {
        super(context);
        initView(context, null, -1);
    }

    public OtherLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, -1);
    }

    public OtherLoginLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    /**
     * Reads account_type from the XML attributes, then inflates the button row and sets
     * visibility; the TypedArray is recycled only after the inflation and setVisible calls have
     * finished.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OtherLoginLayout, defStyle, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int id = a.getIndex(i);
            if (id == R.styleable.OtherLoginLayout_account_type) {
                this.currentLoginType = a.getString(id);
            }
        }

        // An absent attribute becomes an empty string so the equals calls in setVisible and
        // needWaitPhoneQuickClose never run on null.
        if (this.currentLoginType == null) {
            this.currentLoginType = "";
        }

        // Inflating with this as the root attaches the layout to this view and returns this view,
        // so mRootView is this layout itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.renralix_game_sdk_other_login, this);
        setVisible();
        a.recycle();
    }

    /**
     * Each button's visibility is settled in a fixed order, and every visible one is added to
     * views; a button's spacer is shown only when some earlier button is already visible, so no
     * gap appears before the first item.
     */
    private void setVisible() {
        List<View> views = new ArrayList<>();

        boolean flagGuest = AppConfig.getInstance().isEnableGuest();
        // The phone button depends only on the screen type and ignores AppConfig; it is shown on
        // every screen except "Phone".
        boolean flagPhone = !"Phone".equals(currentLoginType);
        boolean flagPasswordLogin = AppConfig.getInstance().isEnablePasswordLogin();
        boolean flagKuaiBao = false;
        boolean flagTap = false;
        // Channels are matched by substring, so a source such as "xx_taptap_yy" still turns on the
        // TapTap button.
        String source = AppConfig.getInstance().getSourceChannel();
        if (source.contains("kuaibao")) {
            flagKuaiBao = true;
        }
        if (source.contains("taptap")) {
            flagTap = true;
        }

        // 游客登录
        flagGuest = flagGuest && !"Guest".equals(currentLoginType);

        TextView textViewGuest = mRootView.findViewById(R.id.game_sdk_other_guest);
        textViewGuest.setVisibility(flagGuest ? View.VISIBLE : GONE);
        if (flagGuest) {
            views.add(textViewGuest);
            textViewGuest.setOnClickListener(this);
        }

        // 手机号登录
        TextView textViewPhone = mRootView.findViewById(R.id.game_sdk_other_code);
        View viewPhoneEmpty = mRootView.findViewById(R.id.game_sdk_other_code_empty);
        textViewPhone.setVisibility(flagPhone ? View.VISIBLE : GONE);
        // Example: with guest hidden and phone shown, views is still empty here, so the phone
        // spacer is hidden.
        viewPhoneEmpty.setVisibility(flagPhone && !views.isEmpty() ? View.VISIBLE : GONE);
        if (flagPhone) {
            views.add(textViewPhone);
            textViewPhone.setOnClickListener(this);
        }

        // 密码登录
        flagPasswordLogin = flagPasswordLogin && !"Password".equals(currentLoginType);

        TextView textViewPassword = mRootView.findViewById(R.id.game_sdk_other_password_login);
        View viewPasswordEmpty = mRootView.findViewById(R.id.game_sdk_other_password_login_empty);
        textViewPassword.setVisibility(flagPasswordLogin ? View.VISIBLE : GONE);
        viewPasswordEmpty.setVisibility(flagPasswordLogin && !views.isEmpty() ? View.VISIBLE : GONE);
        if (flagPasswordLogin) {
            views.add(textViewPassword);
            textViewPassword.setOnClickListener(this);
        }

        // 好游快爆
        LinearLayout linearLayoutKuaiBao = mRootView.findViewById(R.id.game_sdk_other_kuaibao);
        View viewKuaiBaoEmpty = mRootView.findViewById(R.id.game_sdk_other_kuaibao_empty);
        linearLayoutKuaiBao.setVisibility(flagKuaiBao ? View.VISIBLE : GONE);
        viewKuaiBaoEmpty.setVisibility(flagKuaiBao && !views.isEmpty() ? View.VISIBLE : GONE);
        if (flagKuaiBao) {
            views.add(linearLayoutKuaiBao);
            linearLayoutKuaiBao.setOnClickListener(this);
        }

        // TapTap
        FrameLayout frameLayoutTap = mRootView.findViewById(R.id.game_sdk_other_tap);
        // The 30dp rounding is applied only when the layout XML declares this container as a
        // RoundedFrameLayout.
        if (frameLayoutTap instanceof RoundedFrameLayout) {
            ((RoundedFrameLayout) frameLayoutTap).setCornerRadiusDp(30);
        }
        View viewTapEmpty = mRootView.findViewById(R.id.game_sdk_other_tap_empty);
        frameLayoutTap.setVisibility(flagTap ? View.VISIBLE : GONE);
        viewTapEmpty.setVisibility(flagTap && !views.isEmpty() ? View.VISIBLE : GONE);
        if (flagTap) {
            views.add(frameLayoutTap);
            frameLayoutTap.setOnClickListener(this);
        }

        // 微信登录
        if (!TextUtils.isEmpty(AppConfig.getInstance().wxAppId)) {
            mRootView.findViewById(R.id.game_sdk_other_weixin_empty).setVisibility(views.isEmpty() ? GONE : View.VISIBLE);
            View weixinLinearLayout = mRootView.findViewById(R.id.game_sdk_other_weixin);
            weixinLinearLayout.setVisibility(View.VISIBLE);
            weixinLinearLayout.setOnClickListener(this);
            views.add(weixinLinearLayout);
        }

        // QQ登录
        if (!TextUtils.isEmpty(AppConfig.getInstance().qqAppId)) {
            mRootView.findViewById(R.id.game_sdk_other_qq_empty).setVisibility(views.isEmpty() ? GONE : View.VISIBLE);
            View qqLinearLayout = mRootView.findViewById(R.id.game_sdk_other_qq);
            qqLinearLayout.setVisibility(View.VISIBLE);
            qqLinearLayout.setOnClickListener(this);
            views.add(qqLinearLayout);
        }

        // 显示按钮少于3个时, 使用手机号登录文案
        if (views.size() < 3) {
            if (flagPhone) {
                textViewPhone.setText(R.string.renralix_game_sdk_phone_login);
            }
        }

        setItemWidth(views);
    }

    /**
     * Shares a 270dp row width among one to three buttons; with four or more the widths from the
     * layout XML are left as they are, and the whole row is hidden when nothing is visible.
     */
    private void setItemWidth(List<View> views) {
        do {
            if (views.isEmpty()) {
                break;
            }
            if (views.size() > 3) { // 显示多于3个
                break;
            }

            float density = Resources.getSystem().getDisplayMetrics().density;
            // dp values are turned into pixels with the system display density; at density 2,
            // 270dp becomes 540px.
            int itemWidth = Math.round(270 * density);
            if (views.size() == 1) {
                ViewGroup.LayoutParams layoutParams = views.get(0).getLayoutParams();
                layoutParams.width = itemWidth;
                views.get(0).setLayoutParams(layoutParams);
                break;
            }

            // 显示2或3个, 一行
            int space = Math.round(12 * density); // 每个按钮之间的空隙12dp
            // Example at density 2 with three buttons: (540 - 2 * 24) / 3 = 164px each; with two
            // buttons: (540 - 24) / 2 = 258px each.
            itemWidth = (itemWidth - (views.size() - 1) * space) / views.size();

            for (View view : views) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = itemWidth;
                view.setLayoutParams(layoutParams);
            }
        } while (false);

        // Runs after the do-while block so that it is reached even though an empty list breaks out
        // of the block early.
        if (views.isEmpty()) {
            mRootView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click made from the one-key login activity first marks the pre-login as successful in
        // PhoneQuickAccount, then dispatches by view id.
        if (Common.get().getActivityManager().getActivity() instanceof  OneKeyLoginActivity) {
            PhoneQuickAccount.setPreLoginSuccess(true);
        }
        if (v.getId() == R.id.game_sdk_other_password_login) { //账号密码登录
            login("Password");
        } else if (v.getId() == R.id.game_sdk_other_code) { //手机登录
            login("Phone");
        } else if (v.getId() == R.id.game_sdk_other_guest) { //游客登录
            login("Guest");
        } else if (v.getId() == R.id.game_sdk_other_tap) { //taptap登录
            checkAndLogin("TapTap");
        } else if (v.getId() == R.id.game_sdk_other_kuaibao) { // 好游快爆登录
            checkAndLogin("HaoYouKuaiBao");
        } else if (v.getId() == R.id.game_sdk_other_weixin) { //微信登录
            checkAndLogin("WeiXin");
        } else if (v.getId() == R.id.game_sdk_other_qq) { //QQ登录
            checkAndLogin("QQ");
        }
    }

    /**
     * Only the third-party types (TapTap, HaoYouKuaiBao, WeiXin, QQ) go through this consent
     * check; password, phone and guest call login directly.
     */
    private void checkAndLogin(String loginType) {
        if (Common.get().getActivityManager().getActivity() instanceof  OneKeyLoginActivity) {
            phoneQuick(loginType);
        }
        else {
            // Precondition: the grandparent of mRootView holds a view tagged
            // "RenralixAgreementLayout". isNotAccept returns true when consent is still pending and
            // keeps the lambda, so login runs only after acceptance.
            AgreementLayout protocol = ((ViewGroup)mRootView.getParent().getParent()).findViewWithTag("RenralixAgreementLayout");
            if (protocol.isNotAccept(() -> login(loginType))) { //隐私未同意
                return;
            }
            login(loginType);
        }
    }

    //移动号码认证，需要勾选隐私协议
    private void phoneQuick(String loginType) {
        // Consent on the one-key screen is taken from the one-key SDK's privacy checkbox; a
        // missing checkbox counts as not checked.
        Activity actvity = Common.get().getActivityManager().getActivity();
        CheckBox checkBox = OneKeyLoginManager.getInstance().getPrivacyCheckBox();
        if (checkBox == null || !checkBox.isChecked()) { //未选中
            GameSDKImpl.get().getGameWindowManager().showAgreementConfirmWindow(actvity, new ConfirmClickListener() {
                @Override
                public void onConfirm() {
                    // After confirmation the SDK value is set, and so is the checkbox when there
                    // is one, so the next click on this screen skips the dialog.
                    OneKeyLoginManager.getInstance().setCheckBoxValue(true);
                    if (checkBox != null) {
                        checkBox.setChecked(true);
                    }
                    OtherLoginLayout.this.login(loginType);
                }
            });
        } else {
            login(loginType);
        }
    }

    //当前页面需要关闭时，则不能直接执行登录，需要延后
    private void login(String loginType) {
        // Decides between deferring the login until the one-key screen has gone and running it
        // right away on the current activity.
        if (needWaitPhoneQuickClose(loginType)) {
            ActivityLifecycleCallback lifecycleCallback = new MyActivityLifecycleCallback(loginType);
            Common.get().registerLifecycleCallback(lifecycleCallback);
            if (listener != null) {
                // The listener is told of success before the actual login has run; the real result
                // arrives later through continueLogin.
                listener.loginSuccess();
            }
        } else {
            continueLogin(Common.get().getActivityManager().getActivity(), loginType);
        }
    }

    /**
     * One-shot callback that holds the chosen login type until an activity other than the one-key
     * login screen resumes.
     */
    class MyActivityLifecycleCallback extends ActivityLifecycleCallback {
        private final String phoneQuickLoginType;
        MyActivityLifecycleCallback(String loginType) {
            this.phoneQuickLoginType = loginType;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof OneKeyLoginActivity) {
                return;
            }
            // It unregisters itself before continuing, so continueLogin runs only once even if
            // more activities resume later.
            Common.get().unregisterLifecycleCallback(this);
            continueLogin(activity, phoneQuickLoginType);
        }
    }

    /**
     * Deferral applies only on the "Phone_Quick" screen and only to the listed types; WeiXin and
     * HaoYouKuaiBao still run immediately there.
     */
    private boolean needWaitPhoneQuickClose(String newLoginType) {
        if (!currentLoginType.equals("Phone_Quick")) {
            return false;
        }
        if (newLoginType.equals("Phone")
                || newLoginType.equals("Password")
                || newLoginType.equals("Guest")
                || newLoginType.equals("TapTap")
                || newLoginType.equals("QQ")
        ) {
            return true;
        }

        return false;
    }

    //当前loginType的界面是否需要以窗口模式打开
    private void continueLogin(Activity activity, String newLoginType) {
        // Password, Phone and Guest each open their own SDK window and finish there; any other
        // type goes through the account login with the given activity.
        GameWindowManager gameWindowManager = GameSDKImpl.get().getGameWindowManager();
        boolean openWindow = true;
        switch (newLoginType) {
            case "Password":
                gameWindowManager.showAccountLogin();
                break;
            case "Phone":
                gameWindowManager.showPhoneLogin(null);
                break;
            case "Guest":
                gameWindowManager.showGuest();
                break;
            default:
                openWindow = false;
                break;
        }

        if (!openWindow) {
            login(activity, newLoginType);
        }
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the loading indicator, runs the account login for the type, and on success runs the
     * anti-addiction check; every path hides the loading indicator and reports to the listener
     * when one is set.
     */
    private void login(Activity activity, String loginType) {
        GameWindowManager gameWindowManager = GameSDKImpl.get().getGameWindowManager();
        GameWindowManager.showLoading();
        GameSDKImpl.get().getAccount().loginType(activity, loginType, new ZhuzuLoginCallback<UserInfo>() {
            @Override
            public void onLoginCancel() {
                GameWindowManager.hideLoading();
                if (listener != null) {
                    listener.loginFail(-1, "登录取消");
                }
            }

            @Override
            public void onComplete(UserInfo data) {
                // loginSuccess is sent only after the anti-addiction check passes; a check error
                // is reported as a login failure.
                gameWindowManager.checkAntiAddiction(loginType, new RenralixCallback<Void>() {
                    @Override
                    public void onComplete(Void v) {
                        if (listener != null) {
                            listener.loginSuccess();
                        }
                        GameWindowManager.hideLoading();
                    }

                    @Override
                    public void onError(int errno, String errMsg) {
                        if (listener != null) {
                            listener.loginFail(errno, errMsg);
                        }
                        GameWindowManager.hideLoading();
                        // An empty or null server message falls back to the generic "登录失败" toast.
                        if (errMsg != null && errMsg.length() > 0) {
                            gameWindowManager.showBadToast(errMsg);
                        } else {
                            gameWindowManager.showBadToast("登录失败");
                        }
                    }
                });
            }

            @Override
            public void onError(int errno, String errMsg) {
                if (listener != null) {
                    listener.loginFail(errno, errMsg);
                }
                GameWindowManager.hideLoading();
                if (errMsg != null && errMsg.length() > 0) {
                    gameWindowManager.showBadToast(errMsg);
                } else {
                    gameWindowManager.showBadToast("登录失败");
                }
            }
        });
    }
}
