/*
 * Shows account registration over AccountLoginFragment. On first creation it asks the server for a
 * generated user name and password and fills all three fields, showing them in clear. Register
 * checks the fields with AccountLoginFragment's rules plus a match of the two passwords, then asks
 * for consent through submit before calling HttpClient.register. On success it saves the login
 * type, draws the screen to a bitmap for the gallery, removes both screens and runs the
 * anti-addiction check, showing the float ball and title when it passes.
 */
package com.renralix.gamesdk.ui;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.common.Helper;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.net.HttpClient;
import com.selteto.common.helper.JSONHelper;
import com.selteto.common.net.HttpCallback;
import com.selteto.common.style.Style;

/**
 * The account registration screen, on the back stack over AccountLoginFragment. It opens with
 * generated credentials (shown, so the player can note them); a registered account is logged in
 * and a picture of the screen goes to the gallery.
 */
public class AccountRegGameWindow extends BaseFragment implements View.OnClickListener {

    private EditText mUserNameEt;
    private EditText mPasswordEt;
    private EditText mVerifyEt;
    private View mRootView;

    @Override
    public View onChildCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.renralix_game_sdk_account_register, container);
        // The background goes on the container's first child instead of on a view found by id.
        container.getChildAt(0).setBackgroundResource(Style.getBackground());
        // Only pops this screen, leaving the login screen under it.
        view.findViewById(R.id.game_sdk_reg_close).setOnClickListener(v -> popBackStack());
        view.findViewById(R.id.game_sdk_account_reg_reg).setOnClickListener(this);

        mUserNameEt = view.findViewById(R.id.game_sdk_account);
        mPasswordEt = view.findViewById(R.id.game_sdk_account_reg_password);
        mVerifyEt = view.findViewById(R.id.game_sdk_account_reg_password_verify);
        // Both password fields start shown, so the generated password can be read.
        AccountLoginFragment.bindEye(view.findViewById(R.id.renralix_game_sdk_reg_eye), view.findViewById(R.id.renralix_game_sdk_reg_eye_iv), mPasswordEt, true);
        AccountLoginFragment.bindEye(view.findViewById(R.id.renralix_game_sdk_reg_eye_verify), view.findViewById(R.id.renralix_game_sdk_reg_eye_iv_verify), mVerifyEt, true);
        // Asked once per window: back from an agreement page, the view keeps what was typed.
        if (mRootView == null) {
            quickAccount();
        }
        mRootView = view;
        return view;
    }

    private void quickAccount() {
        showProgressBar(true);
        HttpClient.quickAccount(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                showProgressBar(false);
                // The generated password fills both the password and verify fields, so an
                // unchanged form passes the match check.
                JSONHelper data = new JSONHelper(response).getJSONObject("data");
                mUserNameEt.setText(data.getString("username"));
                mPasswordEt.setText(data.getString("password"));
                mVerifyEt.setText(data.getString("password"));
            }

            @Override
            public void onFail(int errorCode, String message) {
                showProgressBar(false);
                // The fields stay empty and the player may type their own account.
                showErrorHint(errorCode, message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        String password = mPasswordEt.getText().toString();
        int checkResult = AccountLoginFragment.checkInput(mUserNameEt.getText().toString(), password);
        // Only checked once the name and length pass, so a short password reports its length
        // first; "abcdef" with "abcdeg" reports the mismatch.
        if (checkResult == -1 && !password.equals(mVerifyEt.getText().toString())) {
            checkResult = R.string.renralix_game_sdk_password_verify_error;
        }
        AccountLoginFragment.submit(this, checkResult, mRootView.findViewById(R.id.game_sdk_account_agree), this::register);
    }

    private void register() {
        showProgressBar(true);
        HttpClient.register(mUserNameEt.getText().toString(), mPasswordEt.getText().toString(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Storage.save("login_type", "Password");
                // Taken before the screens are removed, while the view is still laid out and holds
                // the credentials.
                saveCredentialsPhoto();
                // The login screen under this one is put back and then removed with it, so no later
                // window's close brings it back from the back stack.
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    fm.popBackStackImmediate();
                }
                getWindowManager().removeFragment();
                // Answers come after both screens are gone, so success and failure go to the
                // window manager instead of this screen.
                getWindowManager().checkAntiAddiction("register", new RenralixCallback<Void>() {
                    @Override
                    public void onComplete(Void data) {
                        GameSDKImpl.get().showFloatBall();
                        getWindowManager().showLoginTitle();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // An empty message falls back to the generic login failure text.
                        getWindowManager().showBadToast(TextUtils.isEmpty(message) ? GameWindowManager.getString(R.string.renralix_game_sdk_login_fail) : message);
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String message) {
                AccountLoginFragment.loginFail(AccountRegGameWindow.this, errorCode, message);
            }
        });
    }

    private void saveCredentialsPhoto() {
        // The root view must be laid out, since createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(mRootView.getWidth(), mRootView.getHeight(), Bitmap.Config.ARGB_8888);
        mRootView.draw(new Canvas(bitmap));
        Helper.saveBitmapPhoto(bitmap);
    }
}
