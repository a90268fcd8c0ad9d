/*
 * Adds signature headers in beforeRequestHeaders to requests whose host ends with one of two fixed
 * suffixes; the body, response and failure hooks pass values through. The signature is an
 * HMAC-SHA256 over the method, path, app id, device id, a random nonce and a timestamp in seconds.
 * That HMAC is hex-encoded and then AES-GCM encrypted with a key hashed from the same secret. One
 * shared instance holds the random generator used for both nonces and IVs.
 */
package com.selteto.common.net.interceptor;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;

import com.selteto.common.SDKLog;
import com.selteto.common.model.DeviceInfo;
import com.selteto.common.net.HttpResponse;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SignatureInterceptor implements HttpInterceptor {

    private static final String TAG = "SignatureInterceptor";

    private static final String HEADER_X_APP_ID = "x_app_id";
    private static final String HEADER_X_DEVICE_ID = "x_device_id";
    private static final String HEADER_X_NONCE = "x_nonce";
    private static final String HEADER_X_PLATFORM = "x_platform";
    private static final String HEADER_X_TIMESTAMP = "x_timestamp";
    private static final String HEADER_X_SIGNATURE = "x_signature";

    private static final String SIGN_APP_ID = "1001";
    private static final String SIGN_PLATFORM = "Android";

    private static final int NONCE_LENGTH = 32;
    private static final int GCM_IV_LENGTH = 12;
    private static final int GCM_TAG_LENGTH_BITS = 128;

    private static final char[] NONCE_CHARS =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private static final SignatureInterceptor INSTANCE = new SignatureInterceptor();

    private final SecureRandom secureRandom = new SecureRandom();

    private SignatureInterceptor() {
    }

    public static SignatureInterceptor getInstance() {
        return INSTANCE;
    }

    @Override
    public void beforeRequestHeaders(String url, String requestMethod, ArrayMap<String, String> headers) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(requestMethod) || headers == null) {
            return;
        }
        if (!shouldSign(url)) {
            return;
        }
        String deviceId = resolveDeviceId();
        // initDeviceIds may still yield an empty id, and in that case no headers are added.
        if (TextUtils.isEmpty(deviceId)) {
            SDKLog.e(TAG, "skip signature because device id is empty");
            return;
        }

        // Every value is computed before the first put, so any failure here leaves the header map
        // untouched and the request goes out unsigned.
        try {
            String appSecret = getAppSecret();
            String nonce = generateNonce();
            // Whole seconds, truncated; e.g. 1234567 ms becomes "1234".
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // Only the URL path is signed; the host and query string are not part of the sign
            // string.
            String signString = buildSignString(requestMethod, new URL(url).getPath(), deviceId, nonce, timestamp, appSecret);
            String signature = encryptSignature(signString, appSecret);

            headers.put(HEADER_X_APP_ID, SIGN_APP_ID);
            headers.put(HEADER_X_DEVICE_ID, deviceId);
            headers.put(HEADER_X_NONCE, nonce);
            headers.put(HEADER_X_PLATFORM, SIGN_PLATFORM);
            headers.put(HEADER_X_TIMESTAMP, timestamp);
            headers.put(HEADER_X_SIGNATURE, signature);
        } catch (Exception e) {
            SDKLog.e(TAG, "generate signature failed: " + e.getMessage());
        }
    }

    @Override
    public byte[] beforeRequest(HttpURLConnection connection, byte[] requestBody) {
        return requestBody;
    }

    @Override
    public HttpResponse.Result afterResponse(HttpURLConnection connection, HttpResponse.Result response) {
        return response;
    }

    @Override
    public HttpResponse.Result onRequestFailure(HttpURLConnection connection, Exception exception, byte[] requestBody, HttpResponse.Result failureResponse) {
        return failureResponse;
    }

    private String resolveDeviceId() {
        String deviceId = DeviceInfo.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfo.initDeviceIds();
        }
        return deviceId;
    }

    /**
     * Matching is by suffix, so any subdomain under either suffix is signed, while malformed URLs
     * and empty hosts are not.
     */
    private boolean shouldSign(String url) {
        try {
            String host = new URL(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            return host.endsWith("gamehost.example") || host.endsWith("playnet.example");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Joins the fragments in order into the secret that keys both the HMAC and the AES key
     * derivation. The builder's capacity is only an initial size hint.
     */
    private String getAppSecret() {
        String[] parts = {
                "APP_", "SECR", "ET_P", "LACE",
                "HOLD", "ER_0", "0000", "0000"
        };
        StringBuilder builder = new StringBuilder(NONCE_LENGTH);
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * Method and path are URL-encoded and joined with no separator, then the parameters follow in
     * a fixed order ending with the secret. For example, POST with "/user/login" starts the string
     * as "POST%2Fuser%2Flogin&x_app_id=1001&x_device_id=...".
     */
    private String buildSignString(String requestMethod, String path, String deviceId, String nonce, String timestamp, String appSecret) throws Exception {
        return urlEncode(requestMethod.toUpperCase(Locale.US))
                + urlEncode(path)
                + "&x_app_id=" + SIGN_APP_ID
                + "&x_device_id=" + deviceId
                + "&x_nonce=" + nonce
                + "&x_platform=" + SIGN_PLATFORM
                + "&x_timestamp=" + timestamp
                + "&key=" + appSecret;
    }

    private String encryptSignature(String signString, String appSecret) throws Exception {
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The 32-byte HMAC becomes 64 lowercase hex characters, and those characters are what gets
        // encrypted.
        String hexSignature = bytesToHex(hmac.doFinal(signString.getBytes(StandardCharsets.UTF_8)));

        byte[] aesKey = deriveAesKey(appSecret);
        byte[] iv = new byte[GCM_IV_LENGTH];
        // A fresh random 12-byte IV is drawn for every request, since GCM must not reuse an IV
        // under one key. The IV is sent as the payload prefix.
        secureRandom.nextBytes(iv);

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(GCM_TAG_LENGTH_BITS, iv));
        byte[] encrypted = cipher.doFinal(hexSignature.getBytes(StandardCharsets.UTF_8));

        // The payload is the IV followed by the ciphertext with GCM's 16-byte tag appended: 12 +
        // 64 + 16 = 92 bytes, which Base64 without line breaks turns into 124 characters.
        byte[] payload = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, payload, 0, iv.length);
        System.arraycopy(encrypted, 0, payload, iv.length, encrypted.length);
        return Base64.encodeToString(payload, Base64.NO_WRAP);
    }

    private byte[] deriveAesKey(String appSecret) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // SHA-256 gives 32 bytes, so the cipher runs as AES-256, and the "_aes" suffix makes these
        // key bytes differ from the raw secret used for the HMAC.
        return digest.digest((appSecret + "_aes").getBytes(StandardCharsets.UTF_8));
    }

    private String generateNonce() {
        char[] nonce = new char[NONCE_LENGTH];
        for (int i = 0; i < nonce.length; i++) {
            // Each of the 32 characters is drawn uniformly from the 62-symbol alphabet.
            nonce[i] = NONCE_CHARS[secureRandom.nextInt(NONCE_CHARS.length)];
        }
        return new String(nonce);
    }

    private String urlEncode(String value) throws Exception {
        // URLEncoder encodes "/" as %2F and a space as +, e.g. "/a b" becomes "%2Fa+b".
        return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
    }

    private String bytesToHex(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte datum : data) {
            // No masking is needed, because %02x on a Byte prints its unsigned two-digit form,
            // e.g. -1 becomes "ff".
            builder.append(String.format(Locale.US, "%02x", datum));
        }
        return builder.toString();
    }
}
