/*
 * The send-and-listen contract both the micro and the cloud ends use; their senders and receivers
 * are each built around one.
 */
package com.welnevia.cloud.channel;

import android.app.Activity;

/**
 * The transport between the micro client and the cloud instance.
 */
public interface CloudGameChannel {
    /** True when the message was sent. */
    boolean onSend(String message);

    /** Registers the listener that gets the incoming messages. */
    void onReceive(DataReceiverListener dataReceiverListener);

    /**
     * Pairs with onReceive, which registers the listener.
     */
    void unregister();

    void onInit(Activity activity);

    boolean isCloudFullPackage();
}
