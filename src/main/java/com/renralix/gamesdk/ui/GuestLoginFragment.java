/*
 * Shows the guest login screen: the visitor button, once the agreement is accepted, requests a
 * visitor account over HTTP, stores the result as a guest user, and runs the anti-addiction check
 * before closing. Failures of either the request or the check are shown as an error hint, with a
 * fallback text when the server gives none.
 */
package com.renralix.gamesdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.common.Helper;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.net.HttpClient;
import com.selteto.common.model.ThirdPartyUserInfo;
import com.selteto.common.model.UserInfo;
import com.selteto.common.net.HttpCallback;
import com.selteto.common.style.Style;
import com.selteto.common.style.StyleTitle;

public class GuestLoginFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "GuestLoginFragment";
    View mRootView;

    @Override
    public View onChildCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.renralix_game_sdk_guest_login, container);
        mRootView.findViewById(R.id.game_sdk_guest_root).setBackgroundResource(Style.getBackground());
        mRootView.findViewById(R.id.game_sdk_guest_visitor).setOnClickListener(this);
        StyleTitle title = mRootView.findViewById(R.id.game_sdk_guest_title);
        // Closing from the title bar cancels the login rather than just hiding the screen.
        title.setCloseClickListener(v -> {
            cancelLogin();
        });
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.game_sdk_guest_visitor) {
            AgreementLayout agreementLayout = mRootView.findViewById(R.id.game_sdk_agreement);
            // loginGuest is handed over as the action to run after acceptance; a true result means
            // the agreement path has taken over, so the submit event and login are skipped here.
            boolean res = agreementLayout.isNotAccept(this::loginGuest);
            //如果不接收条款统一处理
            if (res) {
                return;
            }
            GameSDKImpl.sentEvent("renralix_account_guest_submit", null);
            loginGuest();
        }
    }

    public void loginGuest() {
        showProgressBar(true);
        HttpClient.loginVisitor(new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                showProgressBar(false);
                // The guest user gets its user ID as user name and "Guest" as both third-party
                // type and account type, and "Guest" is saved under "login_type".
                UserInfo userInfo = Helper.parserUserinfo(res);
                ThirdPartyUserInfo thirdPartyUserInfo = new ThirdPartyUserInfo();
                thirdPartyUserInfo.setType("Guest");
                userInfo.setThirdPartyUserInfo(thirdPartyUserInfo);
                userInfo.setAccountType("Guest");
                userInfo.setUserName(userInfo.getUserID());
                GameSDKImpl.get().setUserInfo(userInfo);
                Storage.save("login_type", "Guest");
                checkAntiAddiction("guest");
            }

            @Override
            public void onFail(int code, String message) {
                showProgressBar(false);
                // The fallback text is used only when the message is empty and the code is below
                // 1, for example code 0 with no message; otherwise the server's message is shown.
                if (TextUtils.isEmpty(message) && code < 1) {
                    message = getString(R.string.renralix_game_sdk_email_send_error);
                }
                showErrorHint(code, message);
            }
        });
    }

    /**
     * The flag is passed as the login type, so "guest" makes the manager send the login event;
     * success closes this fragment.
     */
    private void checkAntiAddiction(String flag) {
        getWindowManager().checkAntiAddiction(flag, new RenralixCallback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                GuestLoginFragment.this.close();
            }

            @Override
            public void onError(int code, String message) {
                showProgressBar(false);
                String msg = message;
                if (TextUtils.isEmpty(message) && code < 1) {
                    msg = getString(R.string.renralix_game_sdk_login_fail);
                }
                showErrorHint(code, msg);
            }
        });
    }
}
