/*
 * Registers a receive listener on the given channel as soon as it is built.
 */
package com.welnevia.cloud.client;

import com.selteto.common.SDKLog;
import com.welnevia.cloud.CloudGameManager;
import com.welnevia.cloud.channel.CloudGameChannel;

/**
 * The micro client's receiving end. No message format is known here, so what arrives is logged.
 */
public class ClientReceiver implements CloudGameManager.Receiver {
    private static final String TAG = "ClientReceiver";
    private final CloudGameChannel mChannel;

    public ClientReceiver(CloudGameChannel channel) {
        mChannel = channel;
        // Registration happens in the constructor, so every message from then on is logged with
        // this tag.
        mChannel.onReceive(message -> SDKLog.i(TAG, "receive: " + message));
    }
}
