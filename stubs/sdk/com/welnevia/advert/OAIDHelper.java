package com.welnevia.advert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the OAID lookup through the phone maker's identifier service (MSA), which is not
 * here. It answers later, on the main thread, with an OAID made from this device's Android id, or
 * "" when the device has none (as a phone without the service answers).
 */
public class OAIDHelper {

    public OAIDHelper(Context context, Callback callback) {
        Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> callback.onOaid(deviceOaid(appContext)));
    }

    static String deviceOaid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        return UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public interface Callback {
        void onOaid(String value);
    }
}
