// Stand-in for the maker's UUID helper: a random UUID made once and kept in the app's preferences,
// so it stays the same for the app.
package com.fenrorex.universal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UUIDHelper {
    private static final String PREFS = "universal_uuid";
    private static final String KEY = "uuid";

    public static synchronized String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY, uuid).apply();
        }
        return uuid;
    }
}
