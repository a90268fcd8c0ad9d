/*
 * Bridges LightCrashReporterCompat into ThinkingAnalyticsSDK events through a single
 * shared-preferences slot. init runs once, and only in the main process. It registers a callback
 * that turns each reported crash Map into a JSON property set and stores that set as one string.
 * flush later reads the string, tracks it as ta_app_crash and then deletes it. sInitialized is the
 * state shared between init and onPrivacyAgreed: the privacy notice is forwarded only after a
 * successful init, and init sends it itself when the AcceptAgreement flag is already stored.
 */
package com.welnevia.advert.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.mibelix.sdk.compat.LightCrashReporterCompat;
import com.selteto.common.SDKLog;
import com.selteto.common.helper.PackageHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native Crash 兜底上报器
 *
 * 封装 LightCrashReporterCompat 的初始化与隐私同意通知，
 * 并把它回调的 Map 加工成 JSONObject 后暂存到 SharedPreferences，
 * 由调用方在合适时机通过 flush(...) 上报。
 */
public class NativeCrashTaReporter {

    private static final String TAG = "NativeCrashTaReporter";
    /**
     * Only one pending event fits under this key, so a crash cached before the previous one was
     * flushed replaces it.
     */
    private static final String KEY_PENDING_CRASH = "native_crash_ta_pending";
    private static final String EVENT_NAME = "ta_app_crash";
    /**
     * Written as #data_source on every built property set.
     */
    private static final String LIGHT_CRASH_DATA_SOURCE = "LightCrashReporter";

    /**
     * Copied as text properties whenever the crash map has a non-empty value. package_name and
     * device_model are also copied to #bundle_id and #device_model, so they appear twice.
     */
    private static final String[] STRING_KEYS = {
        "has_crash", "native_installed", "native_install_error",
        "marker_read_error", "report_mode", "report_allowed",
        "report_limit_reason", "report_fingerprint", "crash_type",
        "signal_name", "fault_addr", "thread_name", "package_name",
        "process_name", "device_model"
    };

    /**
     * Parsed with Long.parseLong, falling back to text. For example, "11" is stored as 11, while
     * "0x1f" throws NumberFormatException and is stored as "0x1f".
     */
    private static final String[] LONG_KEYS = {
        "signal", "si_code", "pid", "tid", "crash_time", "recover_time", "android_sdk"
    };

    /**
     * volatile so the unlocked check in shouldInit sees a value set by another thread. It is set
     * back to false on failure so that a later init call can try again.
     */
    private static volatile boolean sInitialized = false;
    private static final Object INIT_LOCK = new Object();

    private NativeCrashTaReporter() {
    }

    /**
     * 初始化 LightCrashReporter 并注册回调；若用户已同意隐私协议，随即发送隐私同意通知。
     * 仅在主进程初始化一次。
     *
     * 线程安全：内部使用双重检查锁定 + INIT_LOCK，多线程调用只会初始化一次。
     */
    public static void init(Context context) {
        Context appContext = getAppContext(context);
        // Fast path without taking the lock once init has succeeded, when the process is not the
        // main one, or when the context is null.
        if (!shouldInit(appContext)) {
            return;
        }

        synchronized (INIT_LOCK) {
            // Checked again under the lock because another thread may have finished init between
            // the first check and acquiring INIT_LOCK.
            if (!shouldInit(appContext)) {
                return;
            }
            try {
                // The callback captures the application context and runs whenever crash data is
                // handed over. It builds the properties and overwrites the pending slot.
                if (LightCrashReporterCompat.init(appContext, crashInfo ->
                        cacheCrash(appContext, buildProperties(crashInfo)))) {
                    sInitialized = true;
                    Log.i(TAG, "light-crash初始化成功");
                    // If the flag is not stored yet, onPrivacyAgreed must be called separately
                    // after the user accepts.
                    if (isAgreementAccepted(appContext)) {
                        onPrivacyAgreed();
                    }
                } else {
                    sInitialized = false;
                    SDKLog.w(TAG, "light-crash初始化失败: " + LightCrashReporterCompat.getLastError());
                }
            } catch (Throwable t) {
                // Catching Throwable also covers Errors thrown from the compat layer. init reports
                // failure instead of propagating it.
                sInitialized = false;
                SDKLog.w(TAG, "light-crash初始化失败: " + errorMessage(t));
            }
        }
    }

    public static void onPrivacyAgreed() {
        // Nothing is queued when init has not succeeded, so a notice sent before a successful init
        // is dropped.
        if (!sInitialized) {
            SDKLog.w(TAG, "light-crash隐私同意通知失败: init未完成");
            return;
        }
        try {
            if (LightCrashReporterCompat.onPrivacyAgreed()) {
                Log.i(TAG, "light-crash隐私同意通知成功");
            } else {
                SDKLog.w(TAG, "light-crash隐私同意通知失败: " + LightCrashReporterCompat.getLastError());
            }
        } catch (Throwable t) {
            SDKLog.w(TAG, "light-crash隐私同意通知失败: " + errorMessage(t));
        }
    }

    /**
     * 将已暂存的 native crash 参数上报到 TA（先 track 后清缓存）
     */
    public static void flush(Context context, ThinkingAnalyticsSDK sdk) {
        Context appContext = getAppContext(context);
        if (appContext == null || sdk == null) {
            return;
        }
        SharedPreferences preferences = appContext.getSharedPreferences("renralix_game_sdk", Context.MODE_PRIVATE);
        // The empty default means a missing key and an empty stored value both end up at the early
        // return.
        String pendingEvent = preferences.getString(KEY_PENDING_CRASH, "");
        if (pendingEvent == null || pendingEvent.length() < 1) {
            return;
        }
        try {
            // Tracks first and removes afterwards, so a parse or track failure keeps the event for
            // the next flush. commit writes the removal synchronously before the success log.
            sdk.track(EVENT_NAME, new JSONObject(pendingEvent));
            preferences.edit().remove(KEY_PENDING_CRASH).commit();
            Log.i(TAG, "上传新的crash到数数---成功");
        } catch (Throwable t) {
            Log.w(TAG, "flush native crash to TA failed: " + errorMessage(t));
        }
    }

    /**
     * 持久化一份 native crash 事件属性，待下次进程拉起后上报
     */
    private static void cacheCrash(Context context, JSONObject eventProperties) {
        // A null or empty set, such as the one produced from a null crash map, does not overwrite
        // an event that is already pending.
        if (eventProperties == null || eventProperties.length() < 1) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("renralix_game_sdk", Context.MODE_PRIVATE);
        // apply writes asynchronously. Each cached crash replaces the whole stored string.
        preferences.edit().putString(KEY_PENDING_CRASH, eventProperties.toString()).apply();
    }

    /**
     * 将 light-crash 回调的原始 Map 加工成事件属性 JSON
     */
    private static JSONObject buildProperties(Map<?, ?> crashInfo) {
        JSONObject properties = new JSONObject();
        JSONObject rawProperties = new JSONObject();
        if (crashInfo == null) {
            return properties;
        }
        try {
            // Every entry with a non-empty key is copied with its value as text. A null value goes
            // to JSONObject.put as null, which drops that key.
            for (Map.Entry<?, ?> entry : crashInfo.entrySet()) {
                String key = valueToString(entry.getKey());
                if (key != null && key.length() > 0) {
                    rawProperties.put(key, valueToString(entry.getValue()));
                }
            }

            properties.put("#app_crashed_reason", buildCrashReason(crashInfo));
            properties.put("#data_source", LIGHT_CRASH_DATA_SOURCE);
            putMappedString(properties, crashInfo, "#bundle_id", "package_name");
            putMappedString(properties, crashInfo, "#device_model", "device_model");
            // The raw copy is stored as a single JSON string, not as a nested object.
            properties.put("native_crash_raw", rawProperties.toString());

            // If a put throws, the catch below logs it and the properties built so far are still
            // returned.
            for (String key : STRING_KEYS) {
                putString(properties, crashInfo, key);
            }
            for (String key : LONG_KEYS) {
                putLong(properties, crashInfo, key);
            }
        } catch (JSONException e) {
            SDKLog.w(TAG, "build native crash properties failed: " + e.getMessage());
        }
        return properties;
    }

    /**
     * 根据关键字段拼接人类可读的崩溃摘要
     */
    private static String buildCrashReason(Map<?, ?> crashInfo) {
        // Example: crash_type "native" and signal_name "SIGSEGV", with nothing else set, gives
        // "native crash<br>type: native<br>signal: SIGSEGV".
        StringBuilder builder = new StringBuilder("native crash");
        appendReasonPart(builder, "type", getString(crashInfo, "crash_type"));
        appendReasonPart(builder, "signal", getString(crashInfo, "signal_name"));
        appendReasonPart(builder, "signal_code", getString(crashInfo, "si_code"));
        appendReasonPart(builder, "fault_addr", getString(crashInfo, "fault_addr"));
        appendReasonPart(builder, "thread", getString(crashInfo, "thread_name"));
        appendReasonPart(builder, "process", getString(crashInfo, "process_name"));
        appendReasonPart(builder, "time", getString(crashInfo, "crash_time"));
        return builder.toString();
    }

    private static void appendReasonPart(StringBuilder builder, String key, String value) {
        // Null or empty values add nothing, so no empty label is ever emitted.
        if (value != null && value.length() > 0) {
            builder.append("<br>").append(key).append(": ").append(value);
        }
    }

    private static void putMappedString(JSONObject properties, Map<?, ?> crashInfo, String key, String sourceKey) throws JSONException {
        String value = getString(crashInfo, sourceKey);
        if (value != null && value.length() > 0) {
            properties.put(key, value);
        }
    }

    private static void putString(JSONObject properties, Map<?, ?> crashInfo, String key) throws JSONException {
        String value = getString(crashInfo, key);
        if (value != null && value.length() > 0) {
            properties.put(key, value);
        }
    }

    /**
     * 长整型字段：解析失败时退化为字符串写入，保证原始值不丢失
     */
    private static void putLong(JSONObject properties, Map<?, ?> crashInfo, String key) throws JSONException {
        String value = getString(crashInfo, key);
        // A missing or empty value writes no key at all.
        if (value == null || value.length() < 1) {
            return;
        }
        try {
            properties.put(key, Long.parseLong(value));
        } catch (NumberFormatException e) {
            properties.put(key, value);
        }
    }

    private static String getString(Map<?, ?> crashInfo, String key) {
        if (crashInfo == null || key == null) {
            return null;
        }
        return valueToString(crashInfo.get(key));
    }

    private static String valueToString(Object value) {
        // String.valueOf turns numbers and other objects into text, while null stays null so that
        // callers skip it.
        return value == null ? null : String.valueOf(value);
    }

    /**
     * 初始化前置条件：Context 有效、尚未初始化、当前位于主进程
     */
    private static boolean shouldInit(Context context) {
        // The null check comes first so that isMainProcess is never called with null.
        return context != null && !sInitialized && PackageHelper.isMainProcess(context);
    }

    /**
     * 读取用户是否已同意隐私协议
     */
    private static boolean isAgreementAccepted(Context context) {
        if (context == null) {
            return false;
        }
        // Reads from the same preferences file as the pending slot. It is false when the flag was
        // never written.
        return context.getSharedPreferences("renralix_game_sdk", Context.MODE_PRIVATE)
            .getBoolean("AcceptAgreement", false);
    }

    /**
     * 获取 ApplicationContext，避免持有 Activity 等短生命周期 Context
     */
    private static Context getAppContext(Context context) {
        if (context == null) {
            return null;
        }
        Context appContext = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null.
        return appContext != null ? appContext : context;
    }

    private static String errorMessage(Throwable throwable) {
        Throwable target = throwable;
        // Unwraps reflective wrappers so the log shows the underlying error. The result is
        // formatted as, for example, "IllegalStateException: msg", or only the class name when
        // there is no message.
        if (throwable instanceof InvocationTargetException) {
            Throwable cause = ((InvocationTargetException) throwable).getTargetException();
            if (cause != null) {
                target = cause;
            }
        }
        String message = target.getMessage();
        return target.getClass().getSimpleName() + (message == null ? "" : ": " + message);
    }
}
