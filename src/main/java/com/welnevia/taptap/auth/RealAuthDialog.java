/*
 * Collects a real name and ID number and submits them for real-name verification. A text watcher
 * recolours the confirm button as the input becomes valid or invalid. Confirm validates the input
 * again, shows a progress bar and calls Network.realAuth. Success marks the user as verified,
 * dismisses the dialog on the main thread and reports onComplete, while failure hides the progress
 * bar and shows a toast. The logout button reports onExit.
 */
package com.welnevia.taptap.auth;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welnevia.taptap.R;
import com.selteto.common.Common;
import com.selteto.common.helper.NetworkHelper;
import com.selteto.common.model.UserInfo;
import com.selteto.common.net.HttpCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealAuthDialog extends Dialog implements View.OnClickListener {

    private AntiAddictionManager.RealAuthCallback realAuthCallback;
    private UserInfo userInfo;
    private AuthRegTextWatcher textWatcher;
    private EditText mNameEt;
    private EditText mIdCardEt;

    public RealAuthDialog(Context context, UserInfo userInfo) {
        super(context, R.style.BambooDialog);
        this.userInfo = userInfo;
    }

    /**
     * Attached to both fields, so editing either one re-runs the whole validation. Only the button
     * colour changes; the button stays clickable.
     */
    class AuthRegTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int errTip = checkInput();
            Button ensureBtn = findViewById(R.id.game_sdk_real_auth);
            // A result of -1 means valid; any other value is a string resource id naming the first
            // failing field.
            if (errTip == -1) {
                ensureBtn.setTextColor(getContext().getResources().getColor(R.color.renralix_game_sdk_btn_clickable));
            } else {
                ensureBtn.setTextColor(getContext().getResources().getColor(R.color.renralix_game_sdk_btn_unclickable));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public void setRealAuthCallback(AntiAddictionManager.RealAuthCallback callback) {
        this.realAuthCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taptap_sdk_real_auth);
        findViewById(R.id.game_sdk_real_auth).setOnClickListener(this);
        findViewById(R.id.game_sdk_auth_logout).setOnClickListener(this);

        mNameEt = findViewById(R.id.game_sdk_account_real_auth_name);
        mIdCardEt = findViewById(R.id.game_sdk_real_auth_ic_card);
        textWatcher = new AuthRegTextWatcher();
        mNameEt.addTextChangedListener(textWatcher);
        mIdCardEt.addTextChangedListener(textWatcher);
    }

    /**
     * The watchers are removed after the base dismiss so a dismissed dialog no longer reacts to
     * edits.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mNameEt.removeTextChangedListener(textWatcher);
        mIdCardEt.removeTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.game_sdk_real_auth) {
            // The progress bar is shown before validation runs inside realAuth.
            showProgressBar(true);
            realAuth();
        } else if (view.getId() == R.id.game_sdk_auth_logout) {
            if (realAuthCallback != null) {
                realAuthCallback.onExit();
            }
        }
    }

    /**
     * Posting to the main handler lets this be called from HTTP callback threads as well as the UI
     * thread.
     */
    private void showProgressBar(final boolean visible) {
        Common.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                ProgressBar progressBar = findViewById(R.id.bamboo_core_auth_pb);
                if (visible) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Checks the name first, then the ID. A one-character name fails on the name, and an ID of 17
     * or 20 characters fails on length.
     */
    private int checkInput() {
        String name = mNameEt.getText().toString();
        String idCard = mIdCardEt.getText().toString();
        if (TextUtils.isEmpty(name) || name.length() < 2 ) {
            return R.string.renralix_game_sdk_wrong_input_name;
        }
        if (TextUtils.isEmpty(idCard) || idCard.length() < 18 || idCard.length() > 19) {
            return R.string.renralix_game_sdk_input_id_card;
        }
        // The last character is dropped before matching, so a final letter such as X is accepted.
        // For example, "12345678901234567X" leaves 17 digits, which match.
        String sub = idCard.substring(0, idCard.length() - 1);
        // Needs at least two digits and allows an optional leading minus sign and a single dot.
        Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]+");
        Matcher matcher = pattern.matcher(sub);
        if(!matcher.matches()) {
            return R.string.renralix_game_sdk_input_id_card;
        }
        return -1;
    }

    /**
     * Public, so it can be called without a click, but it validates again before sending anything.
     */
    public void realAuth() {
        int result = checkInput();
        if (result != -1) {
            Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
            return;
        }
        Network.realAuth(userInfo.getToken(), mNameEt.getText().toString(),
                mIdCardEt.getText().toString(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                realAuthSuccess();
            }

            @Override
            public void onFail(int error, String errMessage) {
                realFail(error, errMessage);
            }
        });
    }

    private void realAuthSuccess() {
        // The flag on the shared UserInfo is set at once, before the posted dismiss runs.
        userInfo.setRealAuth(true);
        Common.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                showProgressBar(false);
            }
        });
        // onComplete is called on the HTTP callback's thread, not posted, so it can run before the
        // dialog has been dismissed.
        if (realAuthCallback != null) {
            realAuthCallback.onComplete();
        }
    }

    private void realFail(int error, String errorMsg) {
        // A null or empty server message falls back to a fixed text plus the code; for example,
        // error 500 gives that text followed by " 500".
        final String finalMsg = errorMsg != null && errorMsg.length() >= 1 ? errorMsg : "实名认证失败 " + error;
        Common.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showProgressBar(false);
                // Connectivity is checked when the toast is shown, and with no connection a
                // generic network message replaces the server message.
                if (!NetworkHelper.isNetworkConnected()) {
                    Toast.makeText(getContext(), R.string.renralix_game_sdk_net_net_conn, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), finalMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
