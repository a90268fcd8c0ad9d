// Shared part of the TapTap and Kuaibao sign-in channel module stand-ins (AccountTapTap, AccountKuaibao).
package com.welnevia.channel;

import android.app.Activity;
import android.util.Log;

import com.selteto.common.Common;
import com.selteto.common.ThirdPartyAccountCallback;
import com.selteto.common.model.ThirdPartyUserInfo;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Signs in this device's user of one channel and answers through the ThirdPartyAccountCallback
 * given to init. The user keeps one uid made from the channel and the device id; each sign-in gets
 * a fresh access token that stays until logout. There is no avatar. The player may switch to another
 * account in the channel's own window ({@link #switchAccount}). Logout and exit are logged.
 */
public abstract class ChannelAccount {
    private static final String TAG = "ChannelAccount";
    /** The module of each channel that the app initialised last. */
    private static final Map<String, ChannelAccount> LIVE = new HashMap<>();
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
        LIVE.put(channel, this);
        callback.onInitComplete();
    }

    public void login(Activity activity) {
        if (user == null) {
            user = newUser(channel + ":" + Common.get().getDeviceId());
        }
        ThirdPartyUserInfo signedIn = user;
        Common.getMainHandler().post(() -> callback.onLoginComplete(signedIn));
    }

    /**
     * The player switches to another account in the channel's own window: the module of the
     * channel that the app initialised last signs it in and reports the switch.
     */
    public static void switchAccount(String channel) {
        ChannelAccount module = LIVE.get(channel);
        ThirdPartyUserInfo switched = module.newUser(channel + ":" + UUID.randomUUID());
        module.user = switched;
        Common.getMainHandler().post(() -> module.callback.onSwitchComplete(switched));
    }

    private ThirdPartyUserInfo newUser(String account) {
        ThirdPartyUserInfo user = new ThirdPartyUserInfo();
        user.setUID(UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        user.setToken(UUID.randomUUID().toString().replace("-", ""));
        user.setAvatar("");
        signIn(user);
        return user;
    }

    public void logout(Activity activity) {
        Log.i(TAG, channel + " logout");
        user = null;
        callback.onLogoutComplete();
    }

    public void exit(Activity activity) {
        Log.i(TAG, channel + " exit");
        callback.onExitComplete();
    }
}
