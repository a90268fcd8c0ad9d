/*
 * Drives the SDK's on-screen UI inside whichever activity the shared activity manager currently
 * reports. It swaps SDK fragments into that activity's content view, shows a loading window,
 * custom toasts and a login title, and opens agreement pages either as activities or as fragments.
 * Most UI work is wrapped in a Runnable that runs at once on the main thread or is posted to the
 * main handler otherwise, so callers may invoke these methods from any thread. Instance fields
 * track the last fragment shown, a pending logout callback, the last toast and the login title.
 * The loading window is static and is cleared by a lifecycle callback when its host activity is
 * destroyed.
 */
package com.renralix.gamesdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralix.gamesdk.GameSDK;
import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.renralix.gamesdk.RenralixCallback;
import com.renralix.gamesdk.anti.AntiAddiction;
import com.renralix.gamesdk.anti.RealAuthFragment;
import com.renralix.gamesdk.common.Helper;
import com.selteto.common.ActivityLifecycleCallback;
import com.selteto.common.ActivityManager;
import com.selteto.common.AppConfig;
import com.selteto.common.WelneViaListener;
import com.selteto.common.Common;
import com.selteto.common.SDKLog;
import com.selteto.common.helper.JSONHelper;
import com.selteto.common.model.UserInfo;

import java.util.HashMap;
import java.util.List;

public class GameWindowManager {

    private static final String TAG = "GameWindowManager";
    /**
     * Static and shared by every instance; null whenever no loading window exists, and reset to
     * null by hideLoading.
     */
    private static LoadingGameWindow loadingGameWindow;
    /**
     * Last fragment passed to showFragment, assigned before the activity check, so it can hold a
     * fragment that was never committed; destroy uses it, and removeFragment uses it below API 26.
     */
    private BaseFragment currentFragment;

    private LoginTitle mLoginTitle;

    private GameSDK.LogoutCallback mLogoutCallback;

    /**
     * Clears the loading window when the activity it is attached to is destroyed, so the static
     * field is not left holding a window for a finished activity.
     */
    private static final ActivityLifecycleCallback LOADING_LIFECYCLE_CALLBACK = new ActivityLifecycleCallback() {

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (loadingGameWindow != null && loadingGameWindow.isAttachedTo(activity)) {
                hideLoading();
            }
        }
    };

    public void showRecentAccount() {
        RecentAccountFragment fragment = new RecentAccountFragment();
        showFragment(fragment, false);
    }

    public void showAccountLogin() {
        SDKLog.i(TAG, "showAccountLogin");
        GameSDKImpl.sentEvent("renralix_account_login_show", null);
        AccountLoginFragment fragment = new AccountLoginFragment();
        showFragment(fragment, false);
    }

    /**
     * Lazily creates the loading window and shows it on the current activity; a call while it is
     * already showing returns early, and nothing happens without a valid activity.
     */
    public static void showLoading() {
        Runnable task = () -> {
            Common common = Common.get();
            Activity activity = common.getActivityManager().getActivity();
            if (ActivityManager.isValid(activity)) {
                // Registered before showing so that destroying this activity triggers hideLoading.
                common.registerLifecycleCallback(LOADING_LIFECYCLE_CALLBACK);

                if (loadingGameWindow == null) {
                    loadingGameWindow = new LoadingGameWindow();
                }

                if (loadingGameWindow.isShow()) {
                    return;
                }

                loadingGameWindow.show(activity);
            }
        };

        // Comparing the current thread with the main looper's thread chooses between running
        // inline and posting to the main handler; the same check appears in each UI method below.
        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();
        if (currentThread == mainThread) {
            task.run();
        } else {
            Common.getMainHandler().post(task);
        }
    }

    /**
     * Dismisses and discards the window, so the next showLoading builds a new one.
     */
    public static void hideLoading() {
        Runnable task = () -> {
            if (loadingGameWindow != null) {
                loadingGameWindow.dismiss();
                loadingGameWindow = null;
            }
        };

        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();
        if (currentThread == mainThread) {
            task.run();
        } else {
            Common.getMainHandler().post(task);
        }
    }

    public void showAgreementConfirmWindow(Activity context, ConfirmClickListener listener) {
        AgreementConfirmDialog dialog = new AgreementConfirmDialog(context);
        dialog.setConfirmClickListener(listener);
        dialog.show();
    }

    public void showBindFragment(Activity context, GameSDK.AccountBindCallback callback) {
        PhoneBindFragment fragment = new PhoneBindFragment();
        fragment.setCallback(callback);
        showFragment(fragment, false);
    }

    /**
     * With a null callback the logout window is pushed onto the back stack and mLogoutCallback
     * keeps its old value; otherwise the callback is stored for the window to read through
     * getLogoutCallback, and the window replaces the current fragment with no back stack entry.
     */
    public void showLogout(Activity context, GameSDK.LogoutCallback callback) {
        SDKLog.i(TAG, "showLogout");
        if (callback == null) {
            LogoutGameWindow logoutGameWindow = new LogoutGameWindow();
            showFragment(logoutGameWindow, true);
            return;
        }
        mLogoutCallback = callback;
        showFragment(new LogoutGameWindow(), false);
    }

    private Toast mGameToast;

    public void showBadToast(int res) {
        showBadToast(getString(res));
    }

    public void showBadToast(String res) {
        showToast(res, false);
    }

    public void showNormalToast(int res) {
        showNormalToast(getString(res));
    }

    public void showNormalToast(String res) {
        showToast(res, true);
    }

    /**
     * Null or empty messages are dropped before any thread hop. Any earlier toast is cancelled
     * first, so a new message replaces the old one instead of queueing; isNormal true picks the
     * success icon, false the error icon.
     */
    private void showToast(final String msg, final boolean isNormal) {
        if (msg == null || msg.length() == 0) {
            return;
        }

        Runnable task = () -> {
            Activity context = Common.get().getActivityManager().getActivity();
            // If even the activity returned by getValidActivity is not valid, no toast is shown.
            context = Common.get().getActivityManager().getValidActivity(context);

            if(!ActivityManager.isValid(context)) {
                return;
            }

            if (mGameToast != null) {
                mGameToast.cancel();
            }

            View root = LayoutInflater.from(context).inflate(R.layout.renralix_game_sdk_toast, null);
            TextView message = root.findViewById(R.id.renralix_game_sdk_toast_tv);
            message.setText(msg);

            ImageView symbol = root.findViewById(R.id.renralix_game_sdk_toast_iv);
            if (isNormal) {
                symbol.setImageResource(R.drawable.renralix_game_sdk_toast_success);
            } else {
                symbol.setImageResource(R.drawable.renralix_game_sdk_wrong);
            }
            mGameToast = new Toast(context);
            mGameToast.setView(root);
            mGameToast.setGravity(Gravity.CENTER, 0, 0);
            mGameToast.setDuration(Toast.LENGTH_LONG);
            mGameToast.show();
        };

        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();
        if (currentThread == mainThread) {
            task.run();
        } else {
            Common.getMainHandler().post(task);
        }
    }

    /**
     * On confirmation the account is exited, SDK fragments are removed through destroy, and only
     * then does the caller's callback get null; errors pass straight through with their code and
     * message.
     */
    public void showExit(Activity activity, WelneViaListener<Void> callback) {
        ExitGameWindow gameWindow = new ExitGameWindow();
        gameWindow.setExitListener(new WelneViaListener<Void>() {

            @Override
            public void onComplete(Void aVoid) {
                GameSDKImpl.get().exitAccount(activity);
                destroy();
                callback.onComplete(null);
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
        showFragment(gameWindow, false);
    }


    /**
     * Hands removal to currentFragment.removeAll and forgets the fragment; does nothing when no
     * fragment has been shown.
     */
    public void destroy() {
        SDKLog.i(TAG, "destroy");
        if (currentFragment != null) {
            currentFragment.removeAll();
            currentFragment = null;
        }
    }

    public void showRealAuth() {
        showFragment(new RealAuthFragment(), false);
    }

    public void showGuest() {
        GameSDKImpl.sentEvent("renralix_account_guest_show", null);
        GuestLoginFragment fragment = new GuestLoginFragment();
        showFragment(fragment, false);
    }


    /**
     * The registration screen goes onto the back stack, so going back returns to the previous SDK
     * screen.
     */
    void showAccountReg() {
        SDKLog.i(TAG, "showAccountReg ");
        GameSDKImpl.sentEvent("renralix_account_reg_show", null);
        AccountRegGameWindow gameWindow = new AccountRegGameWindow();
        showFragment(gameWindow, true);
    }

    /**
     * A non-null phone number is passed to the fragment under the "PhoneNum" argument key; null
     * leaves the fragment without arguments.
     */
    public void showPhoneLogin(String phoneNum) {
        SDKLog.i(TAG, "showPhoneQuickReg ");
        GameSDKImpl.sentEvent("renralix_phone_reg_show", null);
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        if (phoneNum != null) {
            Bundle bundle = new Bundle();
            bundle.putString("PhoneNum", phoneNum);
            fragment.setArguments(bundle);
        }
        showFragment(fragment, false);
    }

    /**
     * The URL is the base path, then the app id, then "/cn/?source_channel=" and the source
     * channel. With isActivity the page opens in its own activity, using the auth-protocol variant
     * when the phone-auth screen is in front; otherwise it opens as a fragment on the back stack.
     */
    void showLoginUserAgreement(Context context, boolean isActivity) {
        String userProtocol = "https://pages.sdkvendor.example/userAgreement/";
        String url = userProtocol + AppConfig.getInstance().getAppId() + "/cn/?source_channel=" + AppConfig.getInstance().getSourceChannel();
        String name = getString(R.string.renralix_game_sdk_user_protocol);
        if (isActivity) {
            if (isPhoneAuthActivityVisible()) {
                WebViewActivity.createForAuthProtocol(context, url, name);
            } else {
                WebViewActivity.create(context, url, name);
            }
        } else {
            WebViewFragment fragment = WebViewFragment.create(url, name);

            showFragment(fragment, true);
        }

    }

    /**
     * Same URL layout and display choice as showLoginUserAgreement, with the privacy base path and
     * title.
     */
    void showLoginPrivacy(Context context, boolean isActivity) {
        String privacyProtocol = "https://pages.sdkvendor.example/privacyAgreement/";
        String url = privacyProtocol + AppConfig.getInstance().getAppId() + "/cn/?source_channel=" + AppConfig.getInstance().getSourceChannel();
        String name = getString(R.string.renralix_game_sdk_privacy_policy);
        if (isActivity) {
            if (isPhoneAuthActivityVisible()) {
                WebViewActivity.createForAuthProtocol(context, url, name);
            } else {
                WebViewActivity.create(context, url, name);
            }
        } else {
            WebViewFragment fragment = WebViewFragment.create(url, name);
            showFragment(fragment, true);
        }
    }

    /**
     * True only when a valid current activity exists and its class name starts with the fixed view
     * package prefix.
     */
    private boolean isPhoneAuthActivityVisible() {
        Common common = Common.get();
        Activity activity = common.getActivityManager().getActivity();
        if (ActivityManager.isValid(activity)) {
            String name = activity.getClass().getName();
            return name.startsWith("com.shlogin.sdk.view.");
        }
        return false;
    }

    /**
     * Returns the empty string when no valid activity exists, which makes the toast methods skip
     * the message.
     */
    public static String getString(int resId) {
        Common common = Common.get();
        String res = "";
        Activity activity = common.getActivityManager().getActivity();
        if(ActivityManager.isValid(activity)) {
                res = activity.getString(resId);
        }
        return res;
    }


    /**
     * On its first layout pass it unregisters itself from the window's view tree and posts a
     * dismissal to the main handler; the reference is nulled after dismissing, so the dismissal
     * runs at most once.
     */
    class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        LoadingGameWindow gameWindow;

        MyOnGlobalLayoutListener(LoadingGameWindow gameWindow) {
            this.gameWindow = gameWindow;
        }

        @Override
        public void onGlobalLayout() {
            if (gameWindow == null) {
                return;
            }

            if (gameWindow.getView() != null) {
                gameWindow.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            Common.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Common.getMainHandler().removeCallbacks(this);

                    if (gameWindow != null) {
                        gameWindow.dismiss();
                        gameWindow = null;
                    }
                }
            });
        }
    }

    /**
     * Replaces whatever fills the activity's content view with the fragment; isBack adds the
     * transaction under "RenralixBackStack", the entry removeFragment pops. The same instance
     * requested again in the state tested below returns without a transaction.
     */
    private void showFragment(final BaseFragment fragment, final boolean isBack) {
        Runnable task = () -> {
            if (currentFragment == fragment && !currentFragment.isDetached() && !currentFragment.isResumed() && !currentFragment.isRemoving() && !currentFragment.isHidden()) {
                return;
            }
            currentFragment = fragment;

            Activity activity = Common.get().getActivityManager().getActivity();
            if (!ActivityManager.isValid(activity)) {
                return;
            }
            // android.R.id.content is the activity's content container, so SDK screens are placed
            // over the game's own view.
            View root = activity.findViewById(android.R.id.content);
            int rootId = root.getId();

            FragmentManager manager = activity.getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(rootId, fragment);
            if (isBack) {
                transaction.addToBackStack("RenralixBackStack");
            }
            // commit throws if the activity's state has already been saved; the exception is
            // printed and the screen simply is not shown.
            try {
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();
        if (currentThread == mainThread) {
            task.run();
        } else {
            Common.getMainHandler().post(task);
        }
    }

    /**
     * On API 26 and above, one transaction removes each attached fragment whose class name
     * contains the SDK ui package; below that, getFragments is not available, so only
     * currentFragment is removed. Both paths then pop the SDK back stack entry and every entry
     * above it.
     */
    public void removeFragment() {
        Common common = Common.get();
        Activity activity = common.getActivityManager().getActivity();
        if (!ActivityManager.isValid(activity)) {
            return;
        }

        FragmentManager manager = activity.getFragmentManager();
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<Fragment> fragments = manager.getFragments();
            if (fragments != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                for (Fragment fragment : fragments) {
                    String className = fragment.getClass().getName();
                    if (className.contains("com.renralix.gamesdk.ui")) {
                        transaction.remove(fragment);
                    }
                }
                transaction.commit();
            }
        } else {
            if (currentFragment != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(currentFragment);
                transaction.commit();
            }
        }
        manager.popBackStack("RenralixBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * 防沉迷检查
     *
     * @param loginType 登录类型
     * @param callback  回调
     */
    public void checkAntiAddiction(String loginType, RenralixCallback<Void> callback) {
        // Every login type except "auth" and "token" sends the login event with its type; the
        // anti-addiction check runs for all types.
        if (!(loginType.equals("auth") || loginType.equals("token"))) {
            JSONHelper data = new JSONHelper();
            data.put("zz_login_type", loginType);
            GameSDKImpl.sentEvent("renralix_account_login", data);
        }

        AntiAddiction.antiAddiction(callback);
    }

    /**
     * Skipped entirely when the app config turns the title off. A title still showing is dismissed
     * before a new one is built for the current activity and user, so this manager never leaves
     * two titles showing.
     */
    public void showLoginTitle() {
        if (!AppConfig.getInstance().isShowLoginTitle()) {
            return;
        }
        Runnable task = () -> {
            if (mLoginTitle != null && mLoginTitle.isShowing()) {
                mLoginTitle.dismiss();
            }
            Common common = Common.get();
            Activity activity = common.getActivityManager().getActivity();
            if (ActivityManager.isValid(activity)) {
                mLoginTitle = new LoginTitle();
                UserInfo userInfo = GameSDKImpl.get().getUserInfo();
                mLoginTitle.showTitle(activity, userInfo);
            }

        };

        Thread mainThread = Looper.getMainLooper().getThread();
        Thread currentThread = Thread.currentThread();
        if (currentThread == mainThread) {
            task.run();
        } else {
            Common.getMainHandler().post(task);
        }
    }

    public void hideLoginTitle() {
        if (mLoginTitle != null) {
            mLoginTitle.dismiss();
        }
    }

    GameSDK.LogoutCallback getLogoutCallback() {
        return mLogoutCallback;
    }

    /**
     * Reads the "bamboo_icon" int from the application's manifest meta-data; the default logo is
     * returned when the app context is null, the key is absent, or the lookup throws, for example
     * on null metaData.
     */
    public int getIcon() {
        try {
            if (Helper.mAppContext != null) {
                ApplicationInfo appInfo = Helper.mAppContext.getPackageManager().getApplicationInfo(Helper.mAppContext.getPackageName(), PackageManager.GET_META_DATA);
                return appInfo.metaData.getInt("bamboo_icon", R.drawable.renralix_game_sdk_login_logo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.drawable.renralix_game_sdk_login_logo;
    }

    private HashMap<String, Bundle> mStatedBundleMap;

    /**
     * Lazily creates the map and returns the same Bundle for the same key on every call, creating
     * and storing an empty one on first request, so a screen can keep state for as long as this
     * manager lives.
     */
    Bundle getStatedBundle(String TAG) {
        if (mStatedBundleMap == null) {
            mStatedBundleMap = new HashMap<>();
        }
        Bundle bundle = mStatedBundleMap.get(TAG);
        if (bundle == null) {
            bundle = new Bundle();
            mStatedBundleMap.put(TAG, bundle);
        }
        return bundle;
    }

}
