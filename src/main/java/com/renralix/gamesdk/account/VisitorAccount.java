/*
 * Logs a guest in through the backend. login requests a visitor account, parses the response into
 * a UserInfo, marks it as a Guest account with a Guest third-party record, installs it in
 * GameSDKImpl and saves the login type before calling the listener. init, logout and exit do no
 * remote work and report completion at once, on the calling thread.
 */
package com.renralix.gamesdk.account;

import android.app.Activity;

import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.ZhuzuLoginCallback;
import com.renralix.gamesdk.common.Helper;
import com.renralix.gamesdk.common.Storage;
import com.renralix.gamesdk.net.HttpClient;
import com.selteto.common.model.ThirdPartyUserInfo;
import com.selteto.common.model.UserInfo;
import com.selteto.common.net.HttpCallback;

public class VisitorAccount implements AccountInterface{

    @Override
    public void init(Activity activity, RenralixCallback<Void> listener) {
        listener.onComplete(null);
    }

    @Override
    public void login(Activity activity, ZhuzuLoginCallback listener) {
        HttpClient.loginVisitor(new HttpCallback(){
            @Override
            public void onSuccess(String jsonStr) {
                UserInfo userInfo=Helper.parserUserinfo(jsonStr);
                // Attaches a new ThirdPartyUserInfo whose only field set here is the Guest type,
                // matching the Guest account type set below.
                ThirdPartyUserInfo tpInfo = new ThirdPartyUserInfo();
                tpInfo.setType("Guest");
                userInfo.setThirdPartyUserInfo(tpInfo);
                userInfo.setAccountType("Guest");
                // A guest has no separate display name, so the backend user ID is used as the user
                // name.
                userInfo.setUserName(userInfo.getUserID());
                GameSDKImpl.get().setUserInfo(userInfo);
                Storage.save("login_type","Guest");
                listener.onComplete(userInfo);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                listener.onError(errorCode,msg);
            }
        });
    }

    @Override
    public void logout(Activity activity, RenralixCallback<Void> listener) {
        listener.onComplete(null);
    }

    @Override
    public void exit(Activity activity, RenralixCallback<Void> listener) {
        listener.onComplete(null);
    }

}
