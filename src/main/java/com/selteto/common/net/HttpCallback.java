/*
 * Callback pair for the outcome of a request, separating success with the raw body from failure
 * with a numeric code and a message.
 */
package com.selteto.common.net;

/**
 * Result of one request: the body on success, or a transport code (4001 no connection, 4002
 * offline, 4003 not JSON, 4004 IO failure) or the server's code and msg on failure.
 */
public interface HttpCallback {
    void onSuccess(String body);

    void onFail(int code, String msg);
}
