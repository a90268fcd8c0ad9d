/*
 * Generic in the result type; calls with no result use Void, as FloatBall's exit does.
 */
package com.selteto.common;

/**
 * Answer of an SDK call to the game: onComplete with the result, or onError with a code and message.
 */
public interface WelneViaListener<T> {
    void onComplete(T result);

    void onError(int code, String msg);
}
