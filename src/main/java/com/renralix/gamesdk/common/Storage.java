/*
 * Persists SDK settings in Android SharedPreferences and keeps a short list of recently used
 * accounts, stored as a JSON array under one key. Every read and write first gets the application
 * context from GameSDKImpl.get(). If that context is null, getters return their defaults and saves
 * do nothing. Recent-account changes follow a read-modify-write cycle: getRecentAccountList parses
 * the stored JSON, mergeRecent or a filter builds a new list, and saveRecentAccountList writes
 * back at most five entries.
 */
package com.renralix.gamesdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.renralix.gamesdk.GameSDKImpl;
import com.selteto.common.model.RecentAccountVo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Storage {

    public static final String NAME = "renralix_game_sdk";
    public static final String NAME_PHONE_NUMBER = "phone_number";
    public static final String NAME_USER_INFO = "user_info";
    public static final String NAME_USER_AGE = "user_age";
    public static final String NAME_REAL_AUTH = "real_auth";
    public static final String NAME_LOGIN_TYPE = "login_type";
    public static final String AGREEMENT = "agreement";
    public static final String NAME_WX_LOGIN_INFO = "wx_login_info";

    /**
     * Holds the recent-account list. Older data may be a JSON object mapping account to token;
     * current data is an array of account objects.
     */
    public static final String KEY_RECENT_PHONE_NUM = "recent_phone_num";

    /**
     * Keeps, in order, every entry except those whose account equals phone and whose token equals
     * token. A null phone or token throws on the first entry; the exception is printed and nothing
     * is saved.
     */
    public static void removePhoneAndToken(String phone,String token) {
        try {
            List<RecentAccountVo> lists = getRecentAccountList();
            List<RecentAccountVo> list = new ArrayList<>();
            for (RecentAccountVo vo : lists) {
                // The empty branch drops matching entries by not copying them.
                if (phone.equals(vo.getAccount()) && token.equals(vo.getToken())) {
                }else {
                    list.add(vo);
                }
            }
            saveRecentAccountList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Pairs phone and token by index and stops at the shorter list, so phone [a, b] with token
     * [t1] merges only a/t1. Each pair becomes a Phone-channel entry.
     */
    public static void savePhoneAndToken(List<String> phone, List<String> token) {
        try {
            List<RecentAccountVo> list = getRecentAccountList();
            for (int i = 0; i < phone.size() && i < token.size(); i++) {
                RecentAccountVo vo = new RecentAccountVo();
                vo.setAccount(phone.get(i));
                vo.setToken(token.get(i));
                vo.setChannel("Phone");
                // Each merge prepends unmatched entries and trims to five. Seven new pairs into an
                // empty list therefore keep only the last five, newest first.
                list = mergeRecent(list , vo) ;
            }
            saveRecentAccountList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing key reads as "[]" and yields an empty list. On a parse error, the entries added
     * before the failure are still returned.
     */
    public static ArrayList<RecentAccountVo> getRecentAccountList() {
        ArrayList<RecentAccountVo> list = new ArrayList<RecentAccountVo>();
        try {
            String json = getString(KEY_RECENT_PHONE_NUM, "[]");
            // In the legacy object form, each key becomes an account and each value a token. The
            // list is rewritten at once as an array, so later reads take the array branch.
            if (json != null && json.trim().startsWith("{")) {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> iter = object.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String value = object.optString(key);
                    RecentAccountVo vo = new RecentAccountVo();
                    vo.setAccount(key);
                    vo.setToken(value);
                    vo.setChannel("Phone");
                    list.add(vo);
                }
                saveRecentAccountList(list);
            } else {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jobj = array.getJSONObject(i);
                    RecentAccountVo vo = new RecentAccountVo();
                    vo.setChannel(jobj.optString("channel"));
                    vo.setUserName(jobj.optString("userName"));
                    vo.setToken(jobj.optString("token"));
                    vo.setAccount(jobj.optString("account"));
                    // Entries stored with openId but no userId get openId as their userId. Only
                    // userId is written back on save.
                    String userId = jobj.optString("userId");
                    if (userId == null || userId.isEmpty()) {
                        userId = jobj.optString("openId");
                    }
                    vo.setUserId(userId);
                    list.add(vo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * The given account may gain a stored userId inside mergeRecent before it is saved.
     */
    public static void saveRecentAccount(RecentAccountVo account) {
        try {
            List<RecentAccountVo> lists = getRecentAccountList();
            List<RecentAccountVo> list = mergeRecent(lists, account);
            saveRecentAccountList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With both userIds non-empty, a match compares userIds only; otherwise it compares accounts.
     * Every matching entry is replaced in place by newInfo, and with no match newInfo goes first.
     * Example: [A(uid 1, acc p), B(acc x)] merged with N(acc x, no uid) gives [A, N]. N(uid 2, acc
     * y) gives [N, A, B].
     */
    private static ArrayList<RecentAccountVo> mergeRecent(List<RecentAccountVo> recentAccountList, RecentAccountVo newInfo) {
        ArrayList<RecentAccountVo> objList = new ArrayList<RecentAccountVo>();
        boolean needMerge = false;
        for (RecentAccountVo vo : recentAccountList) {
            String cUserId = vo.getUserId();
            String nUserId = newInfo.getUserId();
            boolean hasCurrentUserId = cUserId != null && !cUserId.isEmpty();
            boolean hasNewUserId = nUserId != null && !nUserId.isEmpty();
            if (hasCurrentUserId && hasNewUserId) {
                if (cUserId.equals(nUserId)) {
                    objList.add(newInfo);
                    needMerge = true;
                } else {
                    objList.add(vo);
                }
                continue;
            }

            String account = vo.getAccount();
            String nAcc = newInfo.getAccount();
            if (account != null && account.equals(nAcc)) {
                // Copies the stored userId onto the caller's object, so a later merge that carries
                // a userId can match it by id.
                if (!hasNewUserId && hasCurrentUserId) {
                    newInfo.setUserId(cUserId);
                }
                objList.add(newInfo);
                needMerge = true;
            } else {
                objList.add(vo);
            }
        }
        if (!needMerge) {
            objList.add(0, newInfo);
        }

        ArrayList<RecentAccountVo> accountList = new ArrayList<RecentAccountVo>();
        // Keeps the first five, so a prepend onto five entries drops the last one.
        int k=0;
        for (RecentAccountVo info : objList) {
            if (++k > 5) {
                break;
            }
            accountList.add(info);
        }
        return accountList;
    }

    /**
     * With a non-empty userId, removes entries with an equal userId; entries with a null userId
     * are kept. Without one, a null account or token means removal by account alone, where a null
     * account matches null accounts. Otherwise both account and token must be equal.
     */
    public static void removeRecentAccount(RecentAccountVo info) {
        try {
            List<RecentAccountVo> lists = getRecentAccountList();
            List<RecentAccountVo> list = new ArrayList<>();
            for (RecentAccountVo vo : lists) {
                String nUserId = info.getUserId();
                if (nUserId == null || nUserId.isEmpty()) {
                    if (info.getAccount() == null || info.getToken() == null) {
                        if(!equalsStr(vo.getAccount(),info.getAccount())) {
                            list.add(vo);
                        }
                    } else {
                        if (equalsStr(vo.getAccount(),info.getAccount()) && equalsStr(vo.getToken(),info.getToken())) {
                        } else {
                            list.add(vo);
                        }
                    }
                    continue;
                }

                String userId = vo.getUserId();
                if (!equalsStr(userId, nUserId)) {
                    list.add(vo);
                }
            }
            saveRecentAccountList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two nulls count as equal, and exactly one null as unequal.
     */
    private static boolean equalsStr(String a, String b) {
        boolean isNull = (a == null && b == null);
        boolean isNotNull = (a != null && b != null);
        if (isNull){
            return true;
        } else if (!isNotNull) {
            return false;
        }
        return a.equals(b);
    }


    /**
     * Writes only the first five entries. org.json's put with a null value leaves the key out, so
     * null fields read back as empty strings through optString.
     */
    public static void saveRecentAccountList(List<RecentAccountVo> list) {
        try {
            JSONArray array = new JSONArray();
            int j =0;
            for (RecentAccountVo vo : list) {
                if (++j > 5) {
                    break;
                }
                JSONObject obj = new JSONObject();
                obj.put("channel", vo.getChannel());
                obj.put("userName", vo.getUserName());
                obj.put("token", vo.getToken());
                obj.put("account", vo.getAccount());
                obj.put("userId", vo.getUserId());
                array.put(obj);
            }
            // Goes to the default NAME file, and does nothing when no context is available.
            save(KEY_RECENT_PHONE_NUM, array.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * apply() writes to disk in the background, but the removal is visible to later reads at once.
     */
    public static void del(String key) {
        SharedPreferences.Editor editor = getEditor();
        if (null == editor) {
            return;
        }

        try {
            editor.remove(key).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns a boxed Long that is never null here, since both paths supply a value.
     */
    public static Long getLong(String key, long def) {
        SharedPreferences sp = getSharedPreferences();
        if (null == sp) {
            return def;
        }

        return sp.getLong(key, def);
    }

    public static int getInt(String key, int def) {
        SharedPreferences sp = getSharedPreferences();
        if (null == sp) {
            return def;
        }

        return sp.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        SharedPreferences sp = getSharedPreferences();
        if (null == sp) {
            return def;
        }

        return sp.getBoolean(key, def);
    }

    public static String getString(String key, String def) {
        SharedPreferences sp = getSharedPreferences();
        if (null == sp) {
            return def;
        }

        return sp.getString(key, def);
    }

    /**
     * Like the other save overloads, this skips the write when no editor is available and commits
     * with apply().
     */
    public static void save(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        if (null == editor) {
            return;
        }

        editor.putLong(key, value).apply();
    }

    public static void save(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        if (null == editor) {
            return;
        }

        editor.putInt(key, value).apply();
    }

    public static void save(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        if (null == editor) {
            return;
        }

        editor.putBoolean(key, value).apply();
    }

    public static void save(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        if (null == editor) {
            return;
        }

        editor.putString(key, value).apply();
    }
    /**
     * Writes into the separate preferences file named shareName instead of NAME.
     */
    public static void save(String shareName,String key, String value) {
        SharedPreferences.Editor editor = getEditor(shareName);
        if (null == editor) {
            return;
        }

        editor.putString(key, value).apply();
    }

    /**
     * Returns null when no context exists. Callers treat that as storage unavailable and return
     * early.
     */
    private static SharedPreferences.Editor getEditor() {
        SharedPreferences sp = getSharedPreferences();
        if (null == sp) {
            return null;
        }

        SharedPreferences.Editor editor = sp.edit();
        if (null == editor) {
            return null;
        }

        return editor;
    }
    private static SharedPreferences.Editor getEditor(String shareName) {
        SharedPreferences sp = getSharedPreferences(shareName);
        if (null == sp) {
            return null;
        }

        SharedPreferences.Editor editor = sp.edit();
        if (null == editor) {
            return null;
        }

        return editor;
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app. A null context makes every getter
     * fall back to its default.
     */
    private static SharedPreferences getSharedPreferences() {
        Context ctx = GameSDKImpl.get().getAppContext();
        if (null == ctx) {
            return null;
        }

        SharedPreferences sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (null == sp) {
            return null;
        }

        return sp;
    }

    /**
     * Same lookup as the default version, but for an arbitrary file name chosen by the caller.
     */
    private static SharedPreferences getSharedPreferences(String shareName) {
        Context ctx = GameSDKImpl.get().getAppContext();
        if (null == ctx) {
            return null;
        }

        SharedPreferences sp = ctx.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        if (null == sp) {
            return null;
        }

        return sp;
    }
}
