/*
 * Base class for the SDK's dialog-style fragments. It wraps each subclass view from onChildCreate
 * in a shared frame layout, and runs the subclass hooks only if the SDK reported itself
 * initialised when the fragment was created; otherwise it tears everything down. popBackStack and
 * removeAll act at once while the fragment is started. Between onStop and the next onStart they
 * instead set flags in a per-class Bundle held by GameWindowManager, and onStart replays and
 * clears them. Toast helpers post to the main handler and show either an overlay view or a
 * platform Toast, depending on API level.
 */
package com.renralix.gamesdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralix.gamesdk.GameSDKImpl;
import com.renralix.gamesdk.R;
import com.renralix.gamesdk.net.HttpClient;
import com.selteto.common.ActivityManager;
import com.selteto.common.AppConfig;
import com.selteto.common.Common;
import com.selteto.common.SDKLog;
import com.selteto.common.helper.NetworkHelper;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BambooBaseFragment";

    private boolean isSdkInit; //fragment具体逻辑只在初始化完成之后才执行，如果未完成，关闭所有fragment。

    /**
     * True between onStart and onStop; popBackStack and removeAll use it to choose between acting
     * on the FragmentManager now and deferring through the stated bundle.
     */
    private boolean mIsStart;
    private View mRootView;
    /**
     * Last platform Toast shown, cancelled before each new message so only one is visible.
     */
    private Toast mToast;
    private FrameLayout mCustomToastContainer; // 自定义Toast容器

    /**
     * Keys into the per-class Bundle from GameWindowManager.getStatedBundle, recording a pop or
     * remove-all that was requested while the fragment was stopped.
     */
    private final String KEY_NEED_POP = "KEY_NEED_POP";
    private final String KEY_NEED_REMOVE_ALL = "KEY_NEED_POP_ALL";

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        //  setRetainInstance(true) 是为了关闭fragment的销毁重建。
        setRetainInstance(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here, so a fragment created before SDK init stays in the torn-down mode for
        // its whole life, including across configuration changes, because the instance is
        // retained.
        isSdkInit = GameSDKImpl.get().isInit();
        SDKLog.i(TAG, "onCreate: " + isSdkInit);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework attaches the returned view; the
        // subclass view goes into the inner content frame instead.
        FrameLayout base = (FrameLayout) inflater.inflate(R.layout.renralix_game_sdk_base_fragment, container, false);
        // mRootView holds the container, not the inflated frame, so showProgressBar searches the
        // container's hierarchy for the progress frame.
        mRootView = container;
        // Any touch-down on the base frame dismisses the soft keyboard; returning false leaves the
        // event unconsumed so normal handling continues.
        base.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return false;
        });
        FrameLayout content = base.findViewById(R.id.game_sdk_base_content);
        //初始化失败
        if (!isSdkInit) {
            // Returns the empty frame so no subclass view is built while removeAll tears the stack
            // down.
            removeAll();
            return base;
        }

        // The subclass gets the inner content frame as its parent, and the view it returns is what
        // the outside-click option below applies to.
        View baseView = onChildCreate(inflater, content, savedInstanceState);
        container.setVisibility(View.VISIBLE);

        if (AppConfig.getInstance().isInterceptOutsideClick()) {
            // An empty click listener makes the subclass view consume clicks, so taps on it are
            // not passed to views beneath when AppConfig asks to intercept outside clicks.
            baseView.setOnClickListener(v -> {});
        }
        return base;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before the replay below so that popBackStack and removeAll run directly instead of
        // deferring again.
        mIsStart = true;

        // Replays navigation requested while stopped: a pending pop runs before a pending
        // remove-all, and both flags are then cleared so each fires once.
        GameWindowManager gameWindowManager = GameSDKImpl.get().getGameWindowManager();
        if (gameWindowManager != null) {
            Bundle statedBundle = gameWindowManager.getStatedBundle(getClass().getSimpleName());
            boolean needPop = statedBundle.getBoolean(KEY_NEED_POP, false);
            boolean needRemoveAll = statedBundle.getBoolean(KEY_NEED_REMOVE_ALL, false);
            SDKLog.i(TAG, "onResume needPop: " + needPop + "  needRemoveAll:" + needRemoveAll);
            if (needPop) popBackStack();
            if (needRemoveAll) removeAll();
            statedBundle.remove(KEY_NEED_POP);
            statedBundle.remove(KEY_NEED_REMOVE_ALL);
        }
        // A fragment created before SDK init removes everything on every start and never reaches
        // onChildResume.
        if (!isSdkInit) {
            removeAll();
            return;
        }
        onChildResume();
    }

    /**
     * Hook for subclasses, called from onStart only when the SDK was initialised at onCreate, and
     * after any deferred navigation has run.
     */
    public void onChildResume() {

    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
        mIsStart = false;
    }

    @Override
    public final void onDestroyView() {
        // The keyboard is hidden first so it is dismissed even when onChildDestroy is skipped for
        // an uninitialised SDK.
        hideSoftInput();
        super.onDestroyView();
        if (!isSdkInit) {
            return;
        }
        onChildDestroy();
    }

    /**
     * Hook for subclasses, called from onDestroyView only when the SDK was initialised at
     * onCreate.
     */
    public void onChildDestroy() {

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Subclasses build their UI into the given content frame. This is called only when the SDK was
     * initialised at onCreate, and the result must be non-null if AppConfig intercepts outside
     * clicks.
     */
    public abstract View onChildCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    /**
     * fragment是否关闭
     */
    boolean isDismiss() {
        return this.isDetached() || this.isHidden() || this.isRemoving();
    }


    /**
     * pop fragment to previous
     */
    public void popBackStack() {
        hideSoftInput();
        // While started, pops one back-stack entry. Otherwise the request is stored for onStart to
        // replay, since FragmentManager transactions after state is saved can throw
        // IllegalStateException.
        if (mIsStart) {
            FragmentManager manager = getFragmentManager();
            if (manager != null) manager.popBackStack();
        } else {
            GameWindowManager windowManager = getWindowManager();
            if (windowManager != null) {
                Bundle statedBundle = windowManager.getStatedBundle(getClass().getSimpleName());
                statedBundle.putBoolean(KEY_NEED_POP, true);
            }
        }
    }

    /**
     * close all fragment
     */
    public void removeAll() {
        hideSoftInput();
        // close runs first whether or not the fragment is started; its exceptions are logged so
        // the removal below still runs.
        try {
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mIsStart) {
            FragmentManager fm = getFragmentManager();
            if (fm == null) return;

            // From O on, every fragment whose class name contains the SDK package is removed
            // directly, whether or not it is on the back stack. Below O, everything down to and
            // including the entry named "RenralixBackStack" is popped. That only works if fragments
            // were added under that name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 针对 Android 8.0+ 使用手动清理
                List<Fragment> childFragments = fm.getFragments();
                if (childFragments != null) {
                    FragmentTransaction transaction = fm.beginTransaction();
                    for (Fragment f : childFragments) {
                        // A substring match on the fully qualified class name removes fragments
                        // from any class in the SDK package or its subpackages.
                        if (f.getClass().getName().contains("com.renralix.gamesdk")) {
                            transaction.remove(f);
                        }
                    }
                    // commit is asynchronous, so the removals take effect after this method
                    // returns.
                    transaction.commit();
                }
            } else {
                // Android 7.1 及以下使用 BackStack
                fm.popBackStack("RenralixBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else {
            GameWindowManager manager = getWindowManager();
            if (manager != null) {
                // Same deferral as popBackStack: onStart reads this flag and calls removeAll once
                // the fragment is started again.
                Bundle bundle = manager.getStatedBundle(getClass().getSimpleName());
                bundle.putBoolean(KEY_NEED_REMOVE_ALL, true);
            }
        }
    }

    /**
     * Pops once for each back-stack entry counted on entry, then detaches this fragment.
     * popBackStack is asynchronous, so the count read before the loop bounds it: with 3 entries it
     * queues 3 pops, emptying the stack.
     */
    public void close() {
        hideSoftInput();

        FragmentManager fm = getFragmentManager();
        if (null != fm) {
            int len = fm.getBackStackEntryCount();
            for (int i = 0; i < len; i++) {
                Log.e(TAG, "close popBackStack : " + len);
                try {
                    fm.popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.detach(this);
            fragmentTransaction.commit();
        }

    }

    /**
     * Tries three window tokens in turn, the focused view, the fragment's view and the decor view,
     * so the keyboard closes wherever focus sits. Returns early if the activity fails
     * ActivityManager.isValid.
     */
    private void hideSoftInput() {
        Activity act = getActivity();
        if (!ActivityManager.isValid(act)) return;

        try {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;

            View v = act.getCurrentFocus();
            if (v != null) {
                v.clearFocus();
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            View fragV = getView();
            if (fragV != null) {
                fragV.clearFocus();
                imm.hideSoftInputFromWindow(fragV.getWindowToken(), 0);
            }

            View actDecorView = act.getWindow() == null ? null : act.getWindow().getDecorView();
            if (actDecorView != null) {
                imm.hideSoftInputFromWindow(actDecorView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showProgressBar(boolean isShow) {
        // Requires onCreateView to have run, since mRootView is set there; a missing progress
        // frame is silently ignored.
        FrameLayout fl = mRootView.findViewById(R.id.fl_game_sdk_base_pb);
        if (fl != null) {
            if (isShow) fl.setVisibility(View.VISIBLE);
            else fl.setVisibility((View.GONE));
        }
    }

    GameWindowManager getWindowManager() {
        return GameSDKImpl.get().getGameWindowManager();
    }

    public void showErrorHint(int errorCode, String errorMsg) {
        // Order of choice: a message resource mapped from the code (-1 means none), then a
        // no-network message, then the server text. For example, an unmapped code with no
        // connection shows the network string even if errorMsg is set.
        int msg = HttpClient.codeToMsg(errorCode);
        if (msg != -1) {
            showBadToast(msg);
        } else if (!NetworkHelper.isNetworkConnected()) {
            showBadToast(R.string.renralix_game_sdk_net_net_conn);
        } else {
            showBadToast(errorMsg);
        }
    }

    /**
     * @param msg 字符资源
     */
    public void showBadToast(final int msg) {
        // The resource is resolved on the calling thread, so getActivity must be non-null here;
        // only the display is posted to the main thread.
        showBadToast("" + getActivity().getString(msg));
    }

    public void showBadToast(String msg) {
        // Posted to the main handler so it can be called from any thread; false selects the error
        // icon.
        Common.getMainHandler().post(() -> showToast(msg, false));
    }

    /**
     * @param msg 字符资源
     */
    public void showNormalToast(int msg) {
        showNormalToast(getActivity().getString(msg));
    }

    public void showNormalToast(String msg) {
        Common.getMainHandler().post(() -> showToast(msg, true));
    }

    /**
     * Cancels the previous Toast and removes any previous overlay first, so a new message replaces
     * the old one rather than stacking on it.
     */
    private void showToast(String msg, boolean normal) {
        // 关闭之前的 Toast
        if (mToast != null) {
            mToast.cancel();
        }

        // 清理之前的自定义Toast容器
        removeCustomToastContainer();

        Activity activity = getActivity();
        if (!ActivityManager.isValid(activity)) {
            return;
        }

        try {
            // Android 11+ 使用自定义View方案实现真正居中
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                showCenterToastForAndroid11Plus(activity, msg, normal);
            } else {
                // Android 10 及以下使用传统Toast
                showTraditionalToast(activity, msg, normal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android 11+ 真正居中 Toast 方案
     */
    private void showCenterToastForAndroid11Plus(Activity activity, String msg, boolean normal) {
        try {
            // 创建Toast视图
            View toastView = LayoutInflater.from(activity).inflate(R.layout.renralix_game_sdk_toast, null);
            TextView textView = toastView.findViewById(R.id.renralix_game_sdk_toast_tv);
            textView.setText(msg);

            ImageView imageView = toastView.findViewById(R.id.renralix_game_sdk_toast_iv);
            if (normal) {
                imageView.setImageResource(R.drawable.renralix_game_sdk_toast_success);
            } else {
                imageView.setImageResource(R.drawable.renralix_game_sdk_wrong);
            }

            // 创建全屏容器并添加到Activity
            showCustomCenterView(activity, toastView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android 10 及以下传统方案
     */
    private void showTraditionalToast(Activity activity, String msg, boolean normal) {
        try {
            View toastView = LayoutInflater.from(activity).inflate(R.layout.renralix_game_sdk_toast, null);
            TextView textView = toastView.findViewById(R.id.renralix_game_sdk_toast_tv);
            textView.setText(msg);

            ImageView imageView = toastView.findViewById(R.id.renralix_game_sdk_toast_iv);
            if (normal) {
                imageView.setImageResource(R.drawable.renralix_game_sdk_toast_success);
            } else {
                imageView.setImageResource(R.drawable.renralix_game_sdk_wrong);
            }

            // A custom view is set on the Toast so the icon and text layout match the overlay
            // variant.
            mToast = new Toast(activity);
            mToast.setView(toastView);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示自定义居中View
     */
    private void showCustomCenterView(Activity activity, View toastView) {
        try {
            // 创建全屏容器
            mCustomToastContainer = new FrameLayout(activity);
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mCustomToastContainer.setLayoutParams(containerParams);

            // 将Toast View居中放置
            FrameLayout.LayoutParams toastParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            toastParams.gravity = Gravity.CENTER;
            toastView.setLayoutParams(toastParams);

            mCustomToastContainer.addView(toastView);

            // 添加到Activity的根布局
            ViewGroup rootView = activity.findViewById(android.R.id.content);
            // Added on top of android.R.id.content, above the activity's own views; it stays up
            // for about 1500 ms and then removes itself.
            rootView.addView(mCustomToastContainer);

            // 延迟移除
            FrameLayout container = mCustomToastContainer;
            container.postDelayed(() -> rootView.removeView(container), 1500);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除自定义Toast容器
     */
    private void removeCustomToastContainer() {
        try {
            // The getParent check skips a container already removed by its delayed callback; the
            // field is cleared only after a removal here.
            if (mCustomToastContainer != null && mCustomToastContainer.getParent() != null) {
                ViewGroup parent = (ViewGroup) mCustomToastContainer.getParent();
                parent.removeView(mCustomToastContainer);
                mCustomToastContainer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Closes the fragment stack first, then reports the login cancellation through the account
     * callback.
     */
    void cancelLogin() {
        close();
        GameSDKImpl.get().getAccount().callbackLoginCancel();
    }

}
