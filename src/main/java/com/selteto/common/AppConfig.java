/*
 * A lazily built singleton over the asset JSON. load parses the file and copies a set of keys into
 * fields that setters may change at runtime. A saved first channel then overrides source_channel
 * and channel, and the SdkFeatureOverrides for the app id are applied to SdkRuntimeConfig. The
 * other getters read the JSON on every call and give "" or false for a missing key.
 */
package com.selteto.common;

import android.content.Context;
import android.text.TextUtils;

import com.selteto.common.helper.JSONHelper;
import com.selteto.common.helper.SPHelper;
import com.selteto.common.sdkconfig.SdkFeatureOverrides;
import com.selteto.common.sdkconfig.SdkRuntimeConfig;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The SDK's settings, read once from the JSON file {@value #CONFIG_FILE} in the app's assets. The
 * app id also chooses the runtime switches (SdkFeatureOverrides).
 */
public class AppConfig {
    private static final String TAG = "AppConfig";
    public static final String CONFIG_FILE = "sdk_config.json";
    private static final String FIRST_CHANNEL = "first_channel";
    /**
     * Built by getInstance and replaced once if the first build had no context.
     */
    private static AppConfig sInstance;

    /**
     * Null when built before Common.init; getInstance uses this to know it must load again.
     */
    private Context mContext;
    /**
     * Starts empty, so every lookup gives its default when the asset is missing or invalid.
     */
    private JSONObject mConfig = new JSONObject();
    /**
     * Copied from the file at load; public, so callers may overwrite it.
     */
    public String qqAppId;
    public String wxAppId;
    public boolean showRecentAccount;
    /**
     * Starts with the file's value, may be replaced by the saved first channel, and can be set
     * later.
     */
    private String mSourceChannel;
    private String mChannel;
    private String mAdvertChannel;
    private String mAdvertChannelId;
    private String mAdvertApiChannel;
    private String mPackageType;
    /**
     * Copied at load. enableGuest and enablePasswordLogin change them for this object only.
     */
    private boolean mEnableGuest;
    private boolean mEnablePasswordLogin;

    public static synchronized AppConfig getInstance() {
        Context context = Common.get().getContext();
        // Read again once a context is known, if it was first asked for before that.
        if (sInstance == null || (sInstance.mContext == null && context != null)) {
            // A fresh object, so values set through setters on the old instance are lost.
            sInstance = new AppConfig();
            sInstance.mContext = context;
            sInstance.load(context);
        }
        return sInstance;
    }

    private void load(Context context) {
        if (context != null) {
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                // Reads the file in one call. read may return fewer bytes than the array holds, so
                // only those bytes are decoded, and -1 becomes 0.
                byte[] bytes = new byte[in.available()];
                int read = in.read(bytes);
                // Text that is not valid JSON throws here and leaves mConfig empty.
                mConfig = new JSONObject(new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing or broken file is only logged; every setting then falls back to "" or
                // false.
                SDKLog.e(TAG, "no settings in assets/" + CONFIG_FILE + ": " + e.getMessage());
            }
        }
        // Sits outside the try, so the fields are filled even when reading the file failed.
        qqAppId = getString("qq_app_id");
        wxAppId = getString("wx_app_id");
        showRecentAccount = getBoolean("show_recent_account");
        mSourceChannel = getString("source_channel");
        mChannel = getString("channel");
        mAdvertChannel = getString("advert_channel");
        mAdvertChannelId = getString("advert_channel_id");
        mAdvertApiChannel = getString("advert_api_channel");
        mPackageType = getString("package_type");
        mEnableGuest = getBoolean("enable_guest");
        mEnablePasswordLogin = getBoolean("enable_password_login");
        // Only done with a context, like the file read above.
        if (context != null) {
            // The value saveFirstChannel stored on an earlier run. An empty or unparsable value
            // gives an empty object and changes nothing.
            JSONObject first = new JSONHelper(SPHelper.get(FIRST_CHANNEL, "")).jsonObject();
            if (first.length() > 0) {
                // optString keeps the current value when the saved key is missing. For example, a
                // saved {"source_channel":"a"} gives source channel "a" and leaves channel as in
                // the file.
                mSourceChannel = first.optString("source_channel", mSourceChannel);
                mChannel = first.optString("channel", mChannel);
            }
        }
        // Runs on every load, so the switches follow the app id just read, which is "" without a
        // file.
        SdkRuntimeConfig.get().applyFrom(SdkFeatureOverrides.resolve(getAppId()));
    }

    /** A setting of the file, "" when it is absent. */
    public String getString(String key) {
        // optString also turns a non-string value into its text; for example, 5 gives "5".
        return mConfig.optString(key, "");
    }

    /** A setting of the file, or the default when it is absent or empty. */
    public String getString(String key, String def) {
        String value = getString(key);
        // For example, a missing key or a value of "" returns def.
        return TextUtils.isEmpty(value) ? def : value;
    }

    public boolean getBoolean(String key) {
        // optBoolean also accepts the strings "true" and "false"; anything else, or a missing key,
        // gives false.
        return mConfig.optBoolean(key, false);
    }

    public String getAppId() {
        return getString("app_id");
    }

    public String getChannelAppId() {
        return getString("channel_app_id");
    }

    public String getSdkChannel() {
        return getString("sdk_channel");
    }

    public String getSourceChannel() {
        // Never null; a null passed to setSourceChannel reads back as "".
        return mSourceChannel == null ? "" : mSourceChannel;
    }

    public void setSourceChannel(String sourceChannel) {
        mSourceChannel = sourceChannel;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getRenralixChannel() {
        return getString("renralix_channel");
    }

    public String getMediaSource() {
        return getString("media_source");
    }

    public String getAdPosition() {
        return getString("ad_position");
    }

    public String getLocalPhoneAppId() {
        return getString("local_phone_app_id");
    }

    public String getRenralixUrl() {
        return getString("renralix_url");
    }

    public String getBambooUrl() {
        return getString("bamboo_url");
    }

    public String getPayCallbackUrl() {
        return getString("pay_callback_url");
    }

    public String getPayRefererUrl() {
        return getString("pay_referer_url");
    }

    public String getPackageType() {
        return mPackageType;
    }

    public void setPackageType(String packageType) {
        mPackageType = packageType;
    }

    public String getAdvertChannel() {
        return mAdvertChannel;
    }

    public void setAdvertChannel(String advertChannel) {
        mAdvertChannel = advertChannel;
    }

    public String getAdvertChannelId() {
        return mAdvertChannelId;
    }

    public void setAdvertChannelId(String advertChannelId) {
        mAdvertChannelId = advertChannelId;
    }

    public String getAdvertApiChannel() {
        return mAdvertApiChannel;
    }

    public void setAdvertApiChannel(String advertApiChannel) {
        mAdvertApiChannel = advertApiChannel;
    }

    /**
     * Keeps the channel the first attribution found: it becomes the source channel (and, when
     * given, the channel) now and on later starts.
     */
    public void saveFirstChannel(String sourceChannel, String channel, String productAppId) {
        // The source channel is always replaced, even by an empty value, while an empty channel
        // argument keeps the current channel.
        mSourceChannel = sourceChannel;
        if (!TextUtils.isEmpty(channel)) {
            mChannel = channel;
        }
        try {
            JSONObject first = new JSONObject()
                    .put("source_channel", sourceChannel)
                    .put("channel", mChannel == null ? "" : mChannel)
                    .put("product_app_id", productAppId);
            // Read back by load on later starts. A JSON error here is only logged, and the
            // in-memory values stay changed.
            SPHelper.save(FIRST_CHANNEL, first.toString());
        } catch (Exception e) {
            SDKLog.e(TAG, "saveFirstChannel: " + e.getMessage());
        }
    }

    /**
     * Read from the file on every call, unlike the guest and password switches, so it cannot be
     * changed at runtime.
     */
    public boolean getIsDev() {
        return getBoolean("is_dev");
    }

    public boolean isOverseas() {
        return getBoolean("overseas");
    }

    public boolean isCloseRegister() {
        return getBoolean("close_register");
    }

    public boolean isEnableGuest() {
        return mEnableGuest;
    }

    public void enableGuest(boolean enable) {
        // Changes only this object; a rebuilt instance reads the file again.
        mEnableGuest = enable;
    }

    public boolean isEnablePasswordLogin() {
        return mEnablePasswordLogin;
    }

    public void enablePasswordLogin(boolean enable) {
        mEnablePasswordLogin = enable;
    }

    /** Whether the phone login screen may be closed. */
    public boolean enablePhoneLoginClose() {
        return getBoolean("enable_phone_login_close");
    }

    public boolean onlyPhoneNumberLogin() {
        return getBoolean("only_phone_number_login");
    }

    public boolean isShowLoginTitle() {
        return getBoolean("show_login_title");
    }

    public boolean isInterceptOutsideClick() {
        return getBoolean("intercept_outside_click");
    }

    public boolean isPayTest() {
        return getBoolean("pay_test");
    }

    public boolean isReportActivate() {
        return getBoolean("report_activate");
    }

    public boolean isCloudServicePackage() {
        return getBoolean("cloud_service_package");
    }
}
