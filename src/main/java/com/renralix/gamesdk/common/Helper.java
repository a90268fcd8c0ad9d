/*
 * Static helpers used across the SDK. One turns a server login response into a UserInfo, and
 * others handle screen and unit conversions, MD5 hex digests, phone-number and network checks,
 * saving images to the shared media collection, and rounding view corners with outlines. Most of
 * them read the static mAppContext, so it must be assigned before they are called; dpToPx and the
 * corner helpers use system resources instead. Several catch exceptions, print the stack trace and
 * fall back to a default return value.
 */
package com.renralix.gamesdk.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renralix.gamesdk.anti.AntiAddictionHandler;
import com.selteto.common.model.BindUserInfo;
import com.selteto.common.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Helper {
    /**
     * Process-wide and static; getDisplaySize, getAppVersionCode, isNetworkConnected,
     * saveBitmapPhoto, getString and scanSingleFile all dereference it.
     */
    public static Context mAppContext;

    /**
     * Always returns a UserInfo. If the JSON has no "data" object, every field stays at its
     * default. If an exception occurs partway through, the setters that already ran stay applied
     * and later steps are skipped. Missing keys produce "", 0 or false through org.json's opt
     * methods.
     */
    public static UserInfo parserUserinfo(String message) {
        UserInfo info = new UserInfo();
        try {
            JSONObject jsonObject = new JSONObject(message);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                info.setOpenId(data.optString("open_id"));
                info.setRealName(data.optString("realname"));
                info.setAge(data.optInt("age"));
                info.setAvatar(data.optString("avatar"));
                info.setDeviceId(data.optString("device_id"));
                info.setMobile(data.optString("mobile"));
                info.setToken(data.optString("token"));
                info.setUserID(data.optString("user_id"));
                info.setUserName(data.optString("username"));
                // Only the integer 1 counts as verified; any other value, including a missing key,
                // gives false.
                info.setRealAuth(data.optInt("realauth") == 1);
                info.setLogin(data.optBoolean("is_login"));
                info.setLoginTime(data.optInt("login_time"));
                info.setMobileAccount(data.optString("mobileAccount"));
                info.setIsGuest(data.optBoolean("isVistor"));

                if(TextUtils.isEmpty(info.getMobile())==false){
                    // A phone bind entry is built only when a mobile number is present.
                    // Integer.parseInt throws on a non-numeric user ID, and the outer catch then
                    // skips the username fallback and testAnti.
                    info.setBindAccount(new BindUserInfo[]{new BindUserInfo(Integer.parseInt(info.getUserID()), info.getOpenId(),"Phone",info.getLoginTime())});
                }

                // Fallback name for an empty username: guests get their user ID, and non-guests
                // with a mobile get it masked. For example, "13812345678" has indices 3 to 5
                // replaced by one "*", giving "138*45678".
                if (TextUtils.isEmpty(info.getUserName())) {
                    if (info.getIsGuest()) {
                        info.setUserName(info.getUserID());
                    } else if (TextUtils.isEmpty(info.getMobile()) == false) {
                        StringBuilder sb = new StringBuilder(info.getMobile());
                        sb.replace(3, 6, "*");
                        info.setUserName(sb.toString());
                    }
                }

                // Reached only when "data" was present and nothing earlier threw.
                AntiAddictionHandler.testAnti(info);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return info;
    }

    public static int dpToPx(int dp){
        // Adding 0.5 before truncating rounds to the nearest pixel: density 2.75 times 10 dp is
        // 27.5, plus 0.5 is 28.0, so the result is 28.
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp + 0.5f);
    }

    public static Point getDisplaySize(){
        WindowManager windowManager = (WindowManager) Helper.mAppContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        // getRealSize reports the full display, including areas taken by system decorations.
        display.getRealSize(point);

        return point;
    }

    public static long getAppVersionCode(){
        long versionCode = 0;
        try {
            PackageInfo pinfo = mAppContext.getPackageManager().getPackageInfo(mAppContext.getPackageName(), 0);
            // From API 28 the long version code is read; earlier releases only have the int field.
            // The result stays 0 if the package lookup fails.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pinfo.getLongVersionCode();
            }else{
                versionCode = pinfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String stringToMD5(String plainText) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("md5").digest(
                    plainText.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Signum 1 makes BigInteger treat the digest as positive, and toString(16) drops leading
        // zeros. A digest whose first byte is 0x0a prints 31 digits before padding.
        String md5code = new BigInteger(1, secretBytes).toString(16);
        // Left-pad with zeros to the full 32 hex digits
        while (md5code.length() < 32) {
            md5code = "0" + md5code;
        }
        return md5code;
    }

    /**
     * Same digest without padding, so when the first byte is below 0x10 the result is shorter than
     * 32 characters. Returns null if any exception is caught.
     */
    public static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            return new BigInteger(1, md.digest()).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isPhoneNumber(String mobileNum) {
        if (TextUtils.isEmpty(mobileNum)) {
            return false;
        }

        if (mobileNum.length() != 11 && mobileNum.substring(1).equals("1") == false) {
            return false;
        }

        // Pattern.matches needs the whole string to match: a 1, two digits, then eight digits, so
        // 11 digits in total, as in "13812345678".
        String regEx = "(1[0-9][0-9]|15[0-9]|18[0-9])\\d{8}";
        Pattern p = Pattern.compile(regEx);
        return Pattern.matches(regEx, mobileNum);
    }

    public static boolean isNetworkConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as disconnected; otherwise the result is whatever isAvailable
        // reports.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;

    }

    public static void saveBitmapPhoto(Bitmap photo){
        ContentResolver contentResolver = mAppContext.getContentResolver();
        ContentValues newValues = new ContentValues();
        // Every call inserts a new row with the same display name, and then writes the bitmap at
        // JPEG quality 100. If insert returns null, nothing is written.
        newValues.put(MediaStore.Images.Media.DISPLAY_NAME, "用户名和密码.png");
        newValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newValues);
        try {
            if(uri != null) {
                OutputStream out = contentResolver.openOutputStream(uri);
                photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getString(int rid){
        return mAppContext.getResources().getString(rid);
    }

    /**
     * Asks the media scanner to index the file. When the scan finishes, any date_modified or
     * date_added value longer than 10 digits is treated as milliseconds and divided by 1000, so
     * 12345678901234 becomes 12345678901.
     */
    private static void scanSingleFile(File file) {
        MediaScannerConnection.scanFile(mAppContext, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                ContentResolver contentResolver = mAppContext.getContentResolver();
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                long dateTaken = 0L;
                long dateAdded = 0L;
                if(cursor != null && cursor.moveToFirst()) {
                    dateTaken = cursor.getLong(cursor.getColumnIndex("date_modified"));
                    dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                }
                if(cursor != null) {
                    cursor.close();
                }

                ContentValues values = new ContentValues();
                if(dateTaken > 0L && Long.toString(dateTaken).length() > 10) {
                    values.put("date_modified", Long.valueOf(dateTaken / 1000L));
                }

                // date_added is converted the same way.
                if(dateAdded > 0L && Long.toString(dateAdded).length() > 10) {
                    values.put("date_added", Long.valueOf(dateAdded / 1000L));
                }

                // The row is updated only if at least one column needed converting.
                if(values.size() > 0) {
                    contentResolver.update(uri, values, null, null);
                }

            }
        });
    }
    /**
     * Both overloads only narrow the accepted layout types and share one implementation.
     */
    public static void clipRoundedCorners(FrameLayout view, float radiusDp) {
        applyClipRoundedCorners(view, radiusDp);
    }

    public static void clipRoundedCorners(LinearLayout view, float radiusDp) {
        applyClipRoundedCorners(view, radiusDp);
    }


    /**
     * Unlike dpToPx, the pixel radius is kept as an unrounded float. The outline reads the view's
     * current size on each request. Each call adds another layout listener, so repeated calls on
     * the same view stack listeners.
     */
    private static void applyClipRoundedCorners(final View view, final float radiusDp) {
        if (view == null) {
            return;
        }
        // 转换 dp 到 px
        final float radiusPx = radiusDp * Resources.getSystem().getDisplayMetrics().density;

        // 启用裁剪
        view.setClipToOutline(true);

        // 设置圆角外形 Provider
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(
                        0,
                        0,
                        v.getWidth(),
                        v.getHeight(),
                        radiusPx
                );
            }
        });

        // 监听布局变化，确保尺寸更新后 Outline 能重新计算
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.invalidateOutline();
            }
        });
    }
}
