/*
 * Keeps a static list of listeners and one shared default-network callback. The first listener
 * registers the callback with ConnectivityManager, and removing the last one unregisters it. The
 * callback passes onAvailable and onLost to every listener. isNetworkConnected is a separate
 * one-shot check through Helper.
 */
package com.selteto.common.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.renralix.gamesdk.common.Helper;
import com.selteto.common.Common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the device is online, and the listeners that follow ConnectivityManager's network
 * callbacks (called off the main thread; one may unregister itself while being called).
 */
public class NetworkHelper {
    public interface NetworkChangeListener {
        void onNetworkAvailable(Network network);

        void onNetworkLost(Network network);
    }

    /**
     * Iterated on the callback's thread without the class lock, hence a copy-on-write list.
     */
    private static final List<NetworkChangeListener> sListeners = new CopyOnWriteArrayList<>();
    /**
     * Non-null exactly while it is registered with ConnectivityManager.
     */
    private static ConnectivityManager.NetworkCallback sCallback;

    public static boolean isNetworkConnected() {
        return Helper.isNetworkConnected();
    }

    public static synchronized void registerNetworkChangeListener(NetworkChangeListener listener) {
        // Null and duplicate listeners are ignored, so each listener gets one call per event.
        if (listener == null || sListeners.contains(listener)) {
            return;
        }
        sListeners.add(listener);
        // One system callback serves all listeners.
        if (sCallback == null) {
            sCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    for (NetworkChangeListener l : sListeners) {
                        l.onNetworkAvailable(network);
                    }
                }

                @Override
                public void onLost(Network network) {
                    for (NetworkChangeListener l : sListeners) {
                        l.onNetworkLost(network);
                    }
                }
            };
            // Needs Common.init to have run, since connectivity reads Common's context;
            // registerDefaultNetworkCallback needs API 24.
            connectivity().registerDefaultNetworkCallback(sCallback);
        }
    }

    public static synchronized void unregisterNetworkChangeListener(NetworkChangeListener listener) {
        sListeners.remove(listener);
        // The system callback stays until no listener remains; for example, with two listeners,
        // removing one keeps it.
        if (sListeners.isEmpty() && sCallback != null) {
            connectivity().unregisterNetworkCallback(sCallback);
            sCallback = null;
        }
    }

    private static ConnectivityManager connectivity() {
        // Looked up on each use from the application context that Common keeps.
        return (ConnectivityManager) Common.get().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
