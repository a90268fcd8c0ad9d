/*
 * One callback per incoming message; both receivers pass a logging lambda.
 */
package com.welnevia.cloud.channel;

/**
 * Gets each message that arrives on a CloudGameChannel.
 */
public interface DataReceiverListener {
    void onReceive(String message);
}
