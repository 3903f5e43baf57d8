/*
 * Wraps one private SharedPreferences file in static getters and setters, so callers pass a
 * Context and a key instead of holding the store. Every method goes through getPrefs, which opens
 * the file once and caches it, and each write commits synchronously and returns whether the commit
 * succeeded.
 */
package com.welnemex.sdk.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreHelper {

    private static final String PREF_NAME = "HotfixConfig";

    private static int prefMode = Context.MODE_PRIVATE;

    public static final String KEY_NEWEST_VERSION = "NewestSdkVersion";

    private static SharedPreferences prefs;

    /**
     * Only the first call's context opens the file; later calls get the cached instance whatever
     * context they pass. The second null check inside the lock stops two threads that both saw
     * null from opening it twice.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (SharedPreHelper.class) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences(PREF_NAME,
                            prefMode);
                }
            }
        }
        return prefs;
    }

    /**
     * Removes every key in the file, not only the one this class names.
     */
    public static boolean clearAllKey(Context context) {
        return getPrefs(context).edit().clear().commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean putInt(Context context, String key, int value) {
        return getPrefs(context).edit().putInt(key, value).commit();
    }

    public static boolean putString(Context context, String key, String value) {
        return getPrefs(context).edit().putString(key, value).commit();
    }

    public static boolean removeKey(Context context, String key) {
        return getPrefs(context).edit().remove(key).commit();
    }


}
