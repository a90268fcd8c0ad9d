// Stand-in for the carrier one-key login SDK (com.shlogin.sdk), which no registry serves.
package com.shlogin.sdk.listener;

import android.app.Activity;

public interface LoginActivityStatusListener {
    void onActivityCreated(Activity activity);

    void onActivityDestroyed(Activity activity);
}
