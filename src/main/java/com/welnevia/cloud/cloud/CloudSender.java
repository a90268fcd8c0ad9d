/*
 * Implements CloudGameManager.Sender on the cloud side by holding the channel it is built with.
 */
package com.welnevia.cloud.cloud;

import com.welnevia.cloud.CloudGameManager;
import com.welnevia.cloud.channel.CloudGameChannel;

/**
 * The sending end inside the cloud instance (a cloud service package), over the channel it keeps.
 */
public class CloudSender implements CloudGameManager.Sender {
    private final CloudGameChannel mChannel;

    public CloudSender(CloudGameChannel channel) {
        mChannel = channel;
    }
}
