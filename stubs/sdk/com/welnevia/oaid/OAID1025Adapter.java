package com.welnevia.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.welnevia.advert.OAIDHelper;

/**
 * Stand-in for the adapter to version 1.0.25 of the phone maker's OAID service, which is not here.
 * It asks the same stand-in service as OAIDHelper and reports an empty answer as an error.
 */
public class OAID1025Adapter {

    public static void getOAID(Context context, Listener listener) {
        new OAIDHelper(context, value -> {
            if (TextUtils.isEmpty(value)) {
                listener.onError();
            } else {
                listener.onSuccess(value);
            }
        });
    }

    public interface Listener {
        void onSuccess(String value);

        void onError();
    }
}
