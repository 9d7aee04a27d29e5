/*
 * Stores the module's string and boolean settings in one private SharedPreferences file. Reads
 * return the given default when a key is absent, and writes save in the background.
 */
package com.fenrorex.intercom.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the intercom module's settings in one SharedPreferences file.
 */
public class PrefsUtils {
    private static final String PREFS_NAME = "intercom_prefs";

    private static SharedPreferences prefs(Context context) {
        // Looked up on every call, so any context of the app reaches the same file.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefs(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static boolean getPrefs(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void setPrefs(Context context, String key, String value) {
        // apply() returns before the value reaches disk, but reads in this process see it at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setPrefs(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
