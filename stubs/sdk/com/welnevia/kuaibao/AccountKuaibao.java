// Stand-in for the Kuaibao sign-in channel module (com.welnevia.kuaibao.AccountKuaibao), which the code base does not hold.
package com.welnevia.kuaibao;

import com.selteto.common.model.ThirdPartyUserInfo;
import com.welnevia.channel.ChannelAccount;

/** This device's Kuaibao user (see ChannelAccount). */
public class AccountKuaibao extends ChannelAccount {
    public AccountKuaibao() {
        super("kuaibao");
    }

    @Override
    protected void signIn(ThirdPartyUserInfo user) {
        user.setName("快爆用户" + user.getUID().substring(0, 6));
    }
}
