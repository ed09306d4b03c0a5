/*
 * Writes and removes int values in the private SharedPreferences file app_preference. apply()
 * writes to disk in the background, so these calls return before the data is saved.
 */
package com.valrira.megw.utils;

import android.content.Context;

/** Values kept while a screen lives, in SharedPreferences "app_preference". */
public class AppPreferenceUtils {
    private static final String NAME = "app_preference";

    public static void put(Context context, String key, int value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
