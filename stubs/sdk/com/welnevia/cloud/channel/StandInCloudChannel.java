package com.welnevia.cloud.channel;

import android.app.Activity;

/**
 * Stand-in for the vendor links behind TencentCloudChannel and QiankaCloudChannel (the Tencent
 * and Qianka cloud-game SDKs, not here). CloudGameManager picks those channels only when the
 * vendor class is present, which it never is in this build. Without a vendor link nothing can be
 * sent and nothing arrives.
 */
abstract class StandInCloudChannel implements CloudGameChannel {
    @Override
    public void onInit(Activity activity) {
        // No vendor SDK to start.
    }

    @Override
    public boolean onSend(String message) {
        return false;
    }

    @Override
    public void onReceive(DataReceiverListener dataReceiverListener) {
        // Nothing arrives without a vendor link.
    }

    @Override
    public boolean isCloudFullPackage() {
        return false;
    }

    @Override
    public void unregister() {
        // Nothing was registered with a vendor SDK.
    }
}
