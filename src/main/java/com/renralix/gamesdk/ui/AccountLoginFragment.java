/*
 * Shows the user-name and password login: input is checked by checkInput, consent by the
 * AgreementLayout through submit, then HttpClient.login runs. A successful request records the
 * login type and goes through the window manager's anti-addiction check, and only when that passes
 * is the screen closed and the float ball and login title shown. Failures from the request or from
 * the check both go to loginFail. checkInput, submit, bindEye and loginFail are shared with
 * AccountRegGameWindow.
 */
package com.renralix.gamesdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.net.HttpClient;
import com.selteto.common.net.HttpCallback;
import com.selteto.common.style.Style;
import com.selteto.common.style.StyleTitle;

/**
 * The "Password" login screen (user name and password). The register link opens
 * AccountRegGameWindow on the back stack.
 */
public class AccountLoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText mUserNameEt;
    private EditText mPasswordEt;
    private View mRootView;

    @Override
    public View onChildCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated into the container passed in, so the returned view is the container with this
        // layout inside it.
        View view = inflater.inflate(R.layout.renralix_game_sdk_account_login, container);
        view.findViewById(R.id.game_sdk_login_root).setBackgroundResource(Style.getBackground());
        StyleTitle title = view.findViewById(R.id.renralix_game_sdk_login_title);
        title.setCloseClickListener(v -> cancelLogin());

        mUserNameEt = view.findViewById(R.id.game_sdk_login_user_name);
        mPasswordEt = view.findViewById(R.id.game_sdk_login_password);
        // The password starts hidden here, unlike on the registration screen.
        bindEye(view.findViewById(R.id.renralix_game_sdk_eye), view.findViewById(R.id.renralix_game_sdk_eye_iv), mPasswordEt, false);
        view.findViewById(R.id.game_sdk_login_login).setOnClickListener(this);
        view.findViewById(R.id.renralix_game_sdk_ll).setOnClickListener(this);
        mRootView = view;
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.renralix_game_sdk_ll) {
            getWindowManager().showAccountReg();
        } else if (view.getId() == R.id.game_sdk_login_login) {
            int checkResult = checkInput(mUserNameEt.getText().toString(), mPasswordEt.getText().toString());
            // this::login may run later, from the consent dialog's confirm, rather than now.
            submit(this, checkResult, mRootView.findViewById(R.id.game_sdk_account_login_agree), this::login);
        }
    }

    /**
     * Shows the form's message when a field is wrong; otherwise the request runs once consent is
     * given (at once when the box is ticked).
     */
    static void submit(BaseFragment screen, int checkResult, AgreementLayout agreement, Runnable request) {
        // Any value other than -1 is a string resource id naming the wrong field.
        if (checkResult != -1) {
            screen.showBadToast(checkResult);
        } else if (!agreement.isNotAccept(request)) {
            request.run();
        }
    }

    /**
     * Returns the string resource of the first wrong field, or -1: a user name of 4 to 20 letters,
     * digits or underscores, and a password of 6 to 20 characters.
     */
    static int checkInput(String userName, String password) {
        // For example "ab_1" passes, while "ab" is too short and "user.name" has a disallowed dot.
        if (!userName.matches("[A-Za-z0-9_]{4,20}")) {
            return R.string.renralix_game_sdk_username_error;
        }
        // Only the length is checked: "12345" fails, any 6 characters pass.
        if (password.length() < 6 || password.length() > 20) {
            return R.string.renralix_game_sdk_password_error;
        }
        return -1;
    }

    /**
     * The eye shows or hides the password; shown is how it starts.
     */
    static void bindEye(View eye, ImageView eyeIv, EditText password, boolean shown) {
        // Each click flips from the current selected state, so the icon and the field stay in
        // step.
        eye.setOnClickListener(v -> showPassword(eyeIv, password, !eyeIv.isSelected()));
        showPassword(eyeIv, password, shown);
    }

    private static void showPassword(ImageView eyeIv, EditText password, boolean shown) {
        eyeIv.setSelected(shown);
        eyeIv.setImageResource(shown ? R.drawable.renralix_game_sdk_eye_open : R.drawable.renralix_game_sdk_eye_close);
        password.setTransformationMethod(shown ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Changing the transformation moves the cursor to the start, so it is put back at the end.
        password.setSelection(password.length());
    }

    private void login() {
        showProgressBar(true);
        HttpClient.login(mUserNameEt.getText().toString(), mPasswordEt.getText().toString(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Saved before the anti-addiction check, so it is kept even when the check blocks.
                Storage.save("login_type", "Password");
                // The "account" tag names the source of this check for the window manager.
                getWindowManager().checkAntiAddiction("account", new RenralixCallback<Void>() {
                    @Override
                    public void onComplete(Void data) {
                        loginComplete();
                    }

                    @Override
                    public void onError(int code, String message) {
                        loginFail(AccountLoginFragment.this, code, message);
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String message) {
                loginFail(AccountLoginFragment.this, errorCode, message);
            }
        });
    }

    /**
     * The screen closes before the float ball and title appear, so they are not covered by it.
     */
    private void loginComplete() {
        showProgressBar(false);
        close();
        GameSDKImpl.get().showFloatBall();
        getWindowManager().showLoginTitle();
    }

    static void loginFail(BaseFragment screen, int code, String message) {
        screen.showProgressBar(false);
        // The generic message is used only for an empty message with code 0 or below; code 404
        // with an empty message shows the empty message.
        if (TextUtils.isEmpty(message) && code < 1) {
            message = screen.getString(R.string.renralix_game_sdk_login_fail);
        }
        screen.showErrorHint(code, message);
    }
}
