/*
 * The cloud side's receiver: the constructor registers a listener on the channel, so messages are
 * logged from construction on.
 */
package com.welnevia.cloud.cloud;

import android.app.Activity;

import com.selteto.common.SDKLog;
import com.welnevia.cloud.CloudGameManager;
import com.welnevia.cloud.channel.CloudGameChannel;

/**
 * The receiving end inside the cloud instance. No message format is known here, so what arrives
 * is logged; nothing is done on the activity yet.
 */
public class CloudReceive implements CloudGameManager.Receiver {
    private static final String TAG = "CloudReceive";
    private final CloudGameChannel mChannel;

    public CloudReceive(CloudGameChannel channel, Activity activity) {
        mChannel = channel;
        // Same registration as ClientReceiver but under its own tag, so the logs show which side
        // got a message.
        mChannel.onReceive(message -> SDKLog.i(TAG, "receive: " + message));
    }
}
