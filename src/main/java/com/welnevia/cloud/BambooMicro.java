/*
 * Two nested interfaces a micro host implements; SendData returns whether its message went out.
 */
package com.welnevia.cloud;

/**
 * What a micro (thin-client) host app gives CloudGameManager.
 */
public class BambooMicro {
    /** The host's own message channel; true when the message was sent. */
    public interface SendData {
        boolean onSend(String message);
    }

    /** Lets the host be told about pay requests (CloudGameManager.setPayListener). */
    public interface PayListener {
    }
}
