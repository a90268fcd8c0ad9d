/*
 * Binds a phone number to the logged-in account in two steps: it requests an SMS code, then
 * submits the number and code together with the user's token. A single Timer drives a one-second
 * resend countdown whose ticks are posted to the view and share the mResendTime counter. A text
 * watcher recolors the bind button whenever checkInput's verdict changes. On success the fragment
 * closes and passes the current user to the AccountBindCallback; the back buttons close it and
 * report a cancel.
 */
package com.renralix.gamesdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralix.gamesdk.GameSDK;
import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.renralix.gamesdk.net.HttpClient;
import com.selteto.common.helper.StringHelper;
import com.selteto.common.model.ThirdPartyUserInfo;
import com.selteto.common.net.HttpCallback;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneBindFragment extends BaseFragment implements View.OnClickListener {
    private EditText mPhoneNumEt;
    private EditText mVerifyCodeEt;
    /**
     * Seconds left before another code can be requested; reset to 60 once the countdown reaches
     * zero.
     */
    private int mResendTime = 60;
    private TextView mCodeTv;
    private View mRootView;
    private GameSDK.AccountBindCallback callback;
    /**
     * One Timer for the whole fragment; it is cancelled in onChildDestroy.
     */
    private final Timer mTimer = new Timer();
    private TimerTask timerTask;

    public void setCallback(GameSDK.AccountBindCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onChildCreate(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.renralix_game_sdk_phone_bind, container);
        view.findViewById(R.id.game_sdk_phone_bind_back).setOnClickListener(this);
        view.findViewById(R.id.game_sdk_phone_bind_back_iv).setOnClickListener(this);
        view.findViewById(R.id.game_sdk_phone_bind).setOnClickListener(this);
        mCodeTv = view.findViewById(R.id.game_sdk_phone_code_get);
        mCodeTv.setOnClickListener(this);
        mRootView = view;

        LoginRegTextWatcher textWatcher = new LoginRegTextWatcher();
        mPhoneNumEt = view.findViewById(R.id.game_sdk_phone_bind_phone_num);
        mVerifyCodeEt = view.findViewById(R.id.game_sdk_phone_bind_verification);
        mPhoneNumEt.addTextChangedListener(textWatcher);
        mVerifyCodeEt.addTextChangedListener(textWatcher);

        ImageView imageView = view.findViewById(R.id.game_sdk_phone_reg_logo);
        imageView.setImageResource(getWindowManager().getIcon());

        // Arguments take priority over the saved state bundle when both exist, so a phone number
        // and code passed in are filled into the fields.
        Bundle arguments = getArguments();
        if (arguments != null) {
            bundle = arguments;
        }
        if (bundle != null) {
            String number = bundle.getString("PhoneNum");
            String verify = bundle.getString("VerifyCode");
            mPhoneNumEt.setText(number);
            mVerifyCodeEt.setText(verify);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only non-empty fields are saved, under the same "PhoneNum" and "VerifyCode" keys that
        // onChildCreate reads back.
        if (mPhoneNumEt != null) {
            String s = mPhoneNumEt.getText().toString();
            if (s.length() > 0) {
                savedInstanceState.putString("PhoneNum", s);
            }
        }

        if (mVerifyCodeEt != null) {
            String s = mVerifyCodeEt.getText().toString();
            if (s.length() > 0) {
                savedInstanceState.putString("VerifyCode", s);
            }
        }
    }

    @Override
    public void onChildDestroy() {
        // Both the task and the timer are cancelled so that no countdown tick is posted after the
        // fragment is destroyed.
        if (timerTask != null) {
            timerTask.cancel();
        }
        mTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        // Either back control closes the fragment and reports a cancel to the callback.
        if (v.getId() == R.id.game_sdk_phone_bind_back || v.getId() == R.id.game_sdk_phone_bind_back_iv) {
            close();
            if (callback != null) {
                callback.onCancel();
            }
        } else if (v.getId() == R.id.game_sdk_phone_code_get) {
            sendCode();
        } else if (v.getId() == R.id.game_sdk_phone_bind) {
            bindMobile();
        }
    }

    /**
     * Changes only the bind button's text color, not its enabled state; bindMobile checks the
     * input again when clicked.
     */
    class LoginRegTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            final int errId = checkInput();
            Button loginBut = mRootView.findViewById(R.id.game_sdk_phone_bind);

            if (errId == -1) {
                loginBut.setTextColor(mRootView.getResources().getColor(R.color.renralix_game_sdk_btn_clickable));
            } else {
                loginBut.setTextColor(mRootView.getResources().getColor(R.color.renralix_game_sdk_btn_unclickable));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public void sendCode() {
        String phoneNum = mPhoneNumEt.getText().toString();
        // Checks only the phone number; a code is not needed to request one.
        if (TextUtils.isEmpty(phoneNum) || !StringHelper.isPhoneNumber(phoneNum)) {
            showBadToast(R.string.renralix_game_sdk_phone_num_error);
            return;
        }

        mPhoneNumEt.clearFocus();
        mVerifyCodeEt.requestFocus();

        showProgressBar(true);
        HttpClient.guestUpgradeSendCode(phoneNum, new HttpCallback() {
            @Override
            public void onSuccess(String jsonObject) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Each tick is posted to the view's thread, and ticks that arrive after
                        // the fragment has been dismissed are ignored.
                        getView().post(() -> {
                            if (isDismiss()) {
                                return;
                            }
                            try {
                                // Trace: the first tick shows 60 and lowers the count to 59; after
                                // 60 ticks the count is 0, so the next tick restores the "get"
                                // label and color, re-enables the view, resets the count to 60 and
                                // cancels the task.
                                if (mResendTime <= 0) {
                                    mCodeTv.setText(R.string.renralix_game_sdk_get);
                                    mCodeTv.setTextColor(Color.parseColor("#FF4ED5B2"));
                                    mCodeTv.setEnabled(true);
                                    mResendTime = 60;
                                    timerTask.cancel();
                                }
                                else {
                                    String resend = getString(R.string.renralix_game_sdk_sms_resend);
                                    mCodeTv.setText(String.format(resend, mResendTime));
                                    mCodeTv.setTextColor(Color.parseColor("#33000000"));
                                    mCodeTv.setEnabled(false);
                                    mResendTime--;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                };
                try {
                    // Starts right away and repeats every 1000ms; a scheduling exception is caught
                    // so that the success toast below still runs.
                    mTimer.schedule(timerTask, 0, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                showProgressBar(false);

                if (getView() != null) {
                    showNormalToast(R.string.renralix_game_sdk_smscode_send_success);
                }
            }

            @Override
            public void onFail(int errno, String errMsg) {
                showProgressBar(false);
                String msg = errMsg;
                // The local error message is used only when the server sent no text and errno is
                // below 1.
                if (TextUtils.isEmpty(msg) && errno < 1) {
                    msg = getString(R.string.renralix_game_sdk_email_send_error);
                }
                showErrorHint(errno, msg);
            }
        });
    }

    /**
     * Returns -1 when the input is valid, otherwise the string resource id of the first error,
     * with the phone number checked before the code.
     */
    private int checkInput() {
        String phoneNum = mPhoneNumEt.getText().toString();
        if (TextUtils.isEmpty(phoneNum) || !StringHelper.isPhoneNumber(phoneNum)) {
            return R.string.renralix_game_sdk_phone_num_error;
        }

        String verify = mVerifyCodeEt.getText().toString();
        // A code must be 4 to 8 characters long; for example "123" and "123456789" are both
        // rejected.
        if (TextUtils.isEmpty(verify) || verify.length() < 4 || verify.length() > 8) {
            return R.string.renralix_game_sdk_smscode_error;
        }

       return -1;
    }

    public void bindMobile() {

        final int errId = checkInput();
        if (errId != -1) {
            showBadToast(errId);
            return;
        }

        String phoneNum = mPhoneNumEt.getText().toString();
        String verify = mVerifyCodeEt.getText().toString();

        showProgressBar(true);
        // Binding uses the token of the currently logged-in user; on failure the progress bar is
        // hidden and an error hint is shown.
        HttpClient.bindMobile(GameSDKImpl.get().getUserInfo().getToken(), phoneNum, verify, new HttpCallback() {
            @Override
            public void onSuccess(String jsonObject) {
                loginComplete();
            }

            @Override
            public void onFail(int errno, String errMsg) {
                showProgressBar(false);
                String msg = errMsg;
                if (TextUtils.isEmpty(msg) && errno < 1) {
                    msg = getString(R.string.renralix_game_sdk_bind_fail);
                }
                showErrorHint(errno, msg);
            }
        });
    }

    /**
     * Reports the current user together with a newly created ThirdPartyUserInfo to the callback,
     * after closing the fragment.
     */
    public void loginComplete() {
        showProgressBar(false);
        close();
        if (callback != null) {
            callback.onSuccess(GameSDKImpl.get().getUserInfo(), new ThirdPartyUserInfo());
        }
    }
}
