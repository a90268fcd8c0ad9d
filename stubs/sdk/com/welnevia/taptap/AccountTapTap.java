// Stand-in for the TapTap sign-in channel module (com.welnevia.taptap.AccountTapTap), which the code base does not hold.
package com.welnevia.taptap;

import com.selteto.common.SDKLog;
import com.selteto.common.model.ThirdPartyUserInfo;
import com.welnevia.channel.ChannelAccount;

import java.util.UUID;

/**
 * This device's TapTap user (see ChannelAccount) with a MAC access token: token_type "mac", a
 * fresh mac_key, mac_algorithm "hmac-sha-1", scope public_profile; the age is not known (-1).
 */
public class AccountTapTap extends ChannelAccount {
    private final boolean debug;

    public AccountTapTap(boolean debug) {
        super("taptap");
        this.debug = debug;
    }

    @Override
    protected void signIn(ThirdPartyUserInfo user) {
        user.setName("TapTap玩家" + user.getUID().substring(0, 6));
        user.getExtraMap().put("token_type", "mac");
        user.getExtraMap().put("mac_key", UUID.randomUUID().toString().replace("-", ""));
        user.getExtraMap().put("mac_algorithm", "hmac-sha-1");
        user.getExtraMap().put("scopeSet", "public_profile");
        user.getExtraMap().put("age", -1);
        user.getExtraMap().put("taptap_name", user.getName());
        if (debug) {
            SDKLog.i("AccountTapTap", "signed in " + user.getUID());
        }
    }
}
