// Shared part of the TapTap and Kuaibao sign-in channel module stand-ins (AccountTapTap, AccountKuaibao).
package com.welnevia.channel;

import android.app.Activity;

import com.selteto.common.Common;
import com.selteto.common.ThirdPartyAccountCallback;
import com.selteto.common.model.ThirdPartyUserInfo;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Signs in this device's user of one channel and answers through the ThirdPartyAccountCallback
 * given to init. The user keeps one uid made from the channel and the device id; each sign-in gets
 * a fresh access token that stays until logout. There is no avatar.
 */
public abstract class ChannelAccount {
    private final String channel;
    private ThirdPartyAccountCallback callback;
    private ThirdPartyUserInfo user;

    protected ChannelAccount(String channel) {
        this.channel = channel;
    }

    /** Names the new user and adds the channel's own fields. */
    protected abstract void signIn(ThirdPartyUserInfo user);

    public void init(Activity activity, ThirdPartyAccountCallback callback) {
        this.callback = callback;
        callback.onInitComplete();
    }

    public void login(Activity activity) {
        if (user == null) {
            user = new ThirdPartyUserInfo();
            user.setUID(UUID.nameUUIDFromBytes((channel + ":" + Common.get().getDeviceId()).getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
            user.setToken(UUID.randomUUID().toString().replace("-", ""));
            user.setAvatar("");
            signIn(user);
        }
        ThirdPartyUserInfo signedIn = user;
        Common.getMainHandler().post(() -> callback.onLoginComplete(signedIn));
    }

    public void logout(Activity activity) {
        user = null;
        callback.onLogoutComplete();
    }

    public void exit(Activity activity) {
        callback.onExitComplete();
    }
}
