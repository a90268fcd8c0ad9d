/*
 * Contract each login backend implements. Account calls init and waits for its callback before
 * login; logout and exit report through their own listeners.
 */
package com.renralix.gamesdk.account;

import android.app.Activity;

import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.ZhuzuLoginCallback;

public interface AccountInterface {

    void init(Activity activity, RenralixCallback<Void> listener);

    void login(Activity activity, final ZhuzuLoginCallback listener);

    void logout(Activity activity, final RenralixCallback<Void> listener);

    void exit(Activity activity, final RenralixCallback<Void> listener);
}
