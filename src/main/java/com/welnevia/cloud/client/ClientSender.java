/*
 * Implements CloudGameManager.Sender for the micro client by holding the channel given at
 * construction.
 */
package com.welnevia.cloud.client;

import com.welnevia.cloud.CloudGameManager;
import com.welnevia.cloud.channel.CloudGameChannel;

/**
 * The micro client's sending end: what it sends goes out through the channel it keeps.
 */
public class ClientSender implements CloudGameManager.Sender {
    private final CloudGameChannel mChannel;

    public ClientSender(CloudGameChannel channel) {
        mChannel = channel;
    }
}
