/*
 * Sdk forwards the account SDK's init result here, with the code and message unchanged on failure.
 */
package com.welnevia.listener;

/**
 * Answered when the SDK is ready: onComplete once the player has accepted the privacy agreement.
 */
public interface InitListener {
    void onComplete();

    void onError(int code, String msg);
}
