/*
 * Shows a phone-number and SMS-code login form, asks HttpClient to send a code and then to log in,
 * and runs a resend countdown on the code control in between. onChildCreate picks one of two
 * layouts by Style.isLM(), wires the click, text and agreement listeners, and fills both fields
 * from the arguments or the saved state. A successful send schedules a repeating TimerTask on
 * mTimer, and each tick posts to the view and decrements the shared mResendTime; onChildDestroy
 * cancels the task and the timer. A successful login goes through the window manager's
 * anti-addiction check before loginComplete or loginFail runs.
 */
package com.renralix.gamesdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.net.HttpClient;
import com.selteto.common.AppConfig;
import com.selteto.common.SDKLog;
import com.selteto.common.helper.SPHelper;
import com.selteto.common.helper.StringHelper;
import com.selteto.common.net.HttpCallback;
import com.selteto.common.style.ClickableText;
import com.selteto.common.style.Style;
import com.selteto.common.style.StyleButton;
import com.selteto.common.style.StyleTitle;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "PhoneLoginFragment";

    private EditText mPhoneNumEt;
    private EditText mVerifyCodeEt;
    /**
     * Seconds left before another code may be requested; each tick shows it and then decrements
     * it, and it is set back to 60 when it reaches zero.
     */
    private int mResendTime = 60;
    private ClickableText mCodeTv;
    /**
     * Kept so that later lookups for the agreement layout, the checkbox and the login button
     * search this inflated layout.
     */
    private View mRootView;

    @Override
    public View onChildCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Both layouts must contain every id looked up below except the close view, which is
        // null-checked.
        if (Style.isLM()) {
            view = inflater.inflate(R.layout.renralix_game_sdk_phone_login_lm, container);
        } else {
            view = inflater.inflate(R.layout.renralix_game_sdk_phone_login, container);
        }

        view.findViewById(R.id.game_sdk_phone_reg_phone_root).setBackgroundResource(Style.getBackground());
        StyleButton bt = view.findViewById(R.id.game_sdk_phone_login);
        bt.setOnClickListener(this);
        StyleTitle title = view.findViewById(R.id.game_sdk_phone_reg_logo);
        title.setCloseClickListener(v -> cancelLogin());

        // The close view is optional in the layout; when present, AppConfig decides whether it is
        // shown and cancels the login or is hidden with no listener.
        View close = view.findViewById(R.id.game_sdk_phone_login_close);
        if (close != null) {
            if (AppConfig.getInstance().enablePhoneLoginClose()) {
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(v -> cancelLogin());
            } else {
                close.setVisibility(View.GONE);
                close.setOnClickListener(null);
            }
        }

        mPhoneNumEt = view.findViewById(R.id.game_sdk_phone_reg_phone_num);
        mVerifyCodeEt = view.findViewById(R.id.game_sdk_phone_reg_verification);
        mCodeTv = view.findViewById(R.id.game_sdk_phone_code_get);
        mCodeTv.setOnClickListener(this);

        LoginRegTextWatcher watcher = new LoginRegTextWatcher();
        mPhoneNumEt.addTextChangedListener(watcher);
        mVerifyCodeEt.addTextChangedListener(watcher);
        mRootView = view;
        // The same title view also reports clicks to onClick, which counts them in titleClick for
        // the hidden log switch.
        view.findViewById(R.id.game_sdk_phone_reg_logo).setOnClickListener(this);
        Bundle arguments = getArguments();
        // When arguments exist they replace the saved state entirely, so a restored bundle is
        // ignored for a fragment created with arguments.
        if (arguments != null) {
            savedInstanceState = arguments;
        }
        if (null != savedInstanceState) {
            // These keys match the ones onSaveInstanceState writes; a missing key gives null,
            // which setText shows as an empty field.
            String phoneNum = savedInstanceState.getString("PhoneNum");
            String verifyCode = savedInstanceState.getString("VerifyCode");
            mPhoneNumEt.setText(phoneNum);
            mVerifyCodeEt.setText(verifyCode);
        }

        AgreementLayout agreementLayout = mRootView.findViewById(R.id.game_sdk_phone_agree);
        // Toggling the agreement re-runs the same input check as editing either field.
        agreementLayout.setOnCheckedChangeListener((buttonView, isChecked) -> checkInput());
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only non-empty values are stored, so an empty field leaves its key out of the bundle.
        if (null != mPhoneNumEt) {
            String phoneNum = mPhoneNumEt.getText().toString();
            if (phoneNum.length() > 0) {
                outState.putString("PhoneNum", phoneNum);
            }
        }
        if (null != mVerifyCodeEt) {
            String verifyCode = mVerifyCodeEt.getText().toString();
            if (verifyCode.length() > 0) {
                outState.putString("VerifyCode", verifyCode);
            }
        }
    }

    @Override
    public void onChildDestroy() {
        // timerTask stays null until a code send succeeds. Once mTimer is cancelled it cannot
        // schedule again, which is why the schedule call in sendCode is wrapped in a try.
        if (timerTask != null) timerTask.cancel();
        mTimer.cancel();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.game_sdk_phone_code_get) {
            sendCode();
        } else if (view.getId() == R.id.game_sdk_phone_login) {
            // checkInput returns -1 when both fields pass, otherwise the string resource id of the
            // message to show.
            int checkResult = checkInput();
            if (checkResult != -1) {
                showBadToast(checkResult);
            } else {
                // With the LM layout the checkbox is read directly. Otherwise
                // AgreementLayout.isNotAccept is passed loginMobile, and when it reports not
                // accepted this click stops before the submit event.
                if (Style.isLM()) {
                    if (isNotAccept()) {
                        showBadToast(R.string.renralix_game_sdk_pleale_privacy);
                        return;
                    }
                } else {
                    AgreementLayout agreement = mRootView.findViewById(R.id.game_sdk_phone_agree);
                    if (agreement.isNotAccept(this::loginMobile)) {
                        return;
                    }
                }
                GameSDKImpl.sentEvent("renralix_account_phone_submit", null);
                loginMobile();
            }
        } else if (view.getId() == R.id.game_sdk_phone_reg_logo) {
            titleClick();
        }
    }

    private int titleClickCount;
    private Handler handler;

    // Ten clicks on the title within 1.5 seconds turn on verbose logging
    private void titleClick() {
        // The first click creates the handler and posts a single check 1500 ms later, and later
        // clicks only add to the count. The check needs exactly 10, so 11 or more clicks in the
        // window do nothing. Count and handler then reset, and the next click opens a new window.
        titleClickCount++;
        if (null == handler) {
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                if (titleClickCount == 10) {
                    SDKLog.setLevel(5);
                    // The level is also saved under "log_level", not only set for this run.
                    SPHelper.save("log_level", 5);
                    Log.i(TAG, "titleClick: 开启日志");
                }
                titleClickCount = 0;
                handler = null;
            }, 1500);
        }
    }

    public void sendCode() {
        // A request is made only for a non-empty number that StringHelper accepts. Focus moves to
        // the code field before the network call.
        String phoneNum = mPhoneNumEt.getText().toString();
        if (!TextUtils.isEmpty(phoneNum) && StringHelper.isPhoneNumber(phoneNum)) {
            mPhoneNumEt.clearFocus();
            mVerifyCodeEt.requestFocus();
            showProgressBar(true);
            HttpClient.sendSMSCode(phoneNum, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    // Each successful send builds a new task and stores it in timerTask, which the
                    // task later uses to cancel itself. Ticks run on the Timer thread, so all UI
                    // work is posted to the fragment view.
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            getView().post(() -> {
                                // Stops the tick from touching views once the fragment is
                                // dismissed.
                                if (isDismiss()) return;
                                try {
                                    // Starting from 60, the first tick shows 60 and disables the
                                    // control. The tick after the one showing 1 finds 0,
                                    // re-enables it, restores 60 and cancels the task, about 61
                                    // ticks in all.
                                    if (mResendTime <= 0) {
                                        mCodeTv.setText("获取");
                                        mCodeTv.setTextColor(Style.getSendCodeColor());
                                        mCodeTv.setEnabled(true);
                                        mResendTime = 60;
                                        timerTask.cancel();
                                        return;
                                    }
                                    // The resend string is a format pattern filled with the
                                    // remaining seconds.
                                    String str = PhoneLoginFragment.this.getString(R.string.renralix_game_sdk_sms_resend);
                                    str = String.format(str, mResendTime);
                                    mCodeTv.setText(str);
                                    mCodeTv.setTextColor(Color.parseColor("#33000000"));
                                    mCodeTv.setEnabled(false);
                                    mResendTime--;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    };
                    try {
                        // The first tick runs at once and then every 1000 ms. Scheduling throws if
                        // mTimer was already cancelled, and that is caught here so the progress
                        // bar is still hidden.
                        mTimer.schedule(timerTask, 0, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showProgressBar(false);
                    // The success toast is skipped for the LM layout and when the view is gone.
                    if (null != getView() && !Style.isLM()) {
                        showNormalToast(R.string.renralix_game_sdk_smscode_send_success);
                    }
                }

                @Override
                public void onFail(int errorCode, String message) {
                    showProgressBar(false);
                    // A stock failure message is used only when the server gave no message and the
                    // code is below 1. Otherwise showErrorHint gets the values as they arrived.
                    if (TextUtils.isEmpty(message) && errorCode < 1) {
                        message = getString(R.string.renralix_game_sdk_login_fail);
                    }
                    showErrorHint(errorCode, message);
                }
            });
        } else {
            showBadToast(R.string.renralix_game_sdk_phone_num_error);
        }
    }

    private int checkInput() {
        // The phone is checked before the code, and the first failure decides the message. A code
        // must have 4 to 8 characters: "12345" passes and "123" gets the SMS-code error.
        String phoneNum = mPhoneNumEt.getText().toString();
        if (TextUtils.isEmpty(phoneNum) || !StringHelper.isPhoneNumber(phoneNum)) {
            return R.string.renralix_game_sdk_phone_num_error;
        }
        String verifyCode = mVerifyCodeEt.getText().toString();
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() < 4 || verifyCode.length() > 8) {
            return R.string.renralix_game_sdk_smscode_error;
        }
        return -1;
    }

    /**
     * One timer per fragment runs every countdown task, and onChildDestroy cancels it.
     */
    private final Timer mTimer = new Timer();
    private TimerTask timerTask;

    public void loginMobile() {
        // The fields are not validated here; onClick checks them before its direct call.
        String phoneNum = mPhoneNumEt.getText().toString();
        String code = mVerifyCodeEt.getText().toString();
        showProgressBar(true);
        HttpClient.loginMobile(phoneNum, code, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The login type is stored before the anti-addiction check, so it stays saved even
                // if that check then fails.
                Storage.save("login_type", "Phone");
                // The progress bar stays up through this check, and loginComplete or loginFail
                // hides it.
                getWindowManager().checkAntiAddiction("mobile", new RenralixCallback<Void>() {
                    @Override
                    public void onComplete(Void data) {
                        loginComplete();
                    }

                    @Override
                    public void onError(int code, String message) {
                        loginFail(code, message);
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String message) {
                // Same fallback rule as in sendCode.
                showProgressBar(false);
                if (TextUtils.isEmpty(message) && errorCode < 1) {
                    message = getString(R.string.renralix_game_sdk_login_fail);
                }
                showErrorHint(errorCode, message);
            }
        });
    }

    public void loginComplete() {
        // The progress bar is hidden before close(), and the float ball and login title are shown
        // after it.
        GameSDKImpl.sentEvent("renralix_phone_reg_success", null);
        showProgressBar(false);
        close();
        GameSDKImpl.get().showFloatBall();
        getWindowManager().showLoginTitle();
    }

    public void loginFail(int code, String message) {
        showProgressBar(false);
        // Errors from the anti-addiction check get the same fallback message rule as network
        // failures.
        if (TextUtils.isEmpty(message) && code < 1) {
            message = getString(R.string.renralix_game_sdk_login_fail);
        }
        showErrorHint(code, message);
    }

    /**
     * One instance is shared by both fields, so an edit in either re-runs checkInput.
     */
    class LoginRegTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            checkInput();
            Button login = mRootView.findViewById(R.id.game_sdk_phone_login);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    public boolean isNotAccept() {
        // Reads the agreement checkbox inside mRootView. onClick uses it only on the LM path.
        CheckBox cb = mRootView.findViewById(R.id.game_sdk_agreement_agree_rb);
        return !cb.isChecked();
    }

}
