// Stand-in for the carrier one-key login SDK (com.shlogin.sdk), which no registry serves.
package com.shlogin.sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
