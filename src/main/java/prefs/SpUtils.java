/*
 * Static helpers over the private "config" preferences file, fetched through the given context on
 * each call. Writes use apply(), so a later read sees the value at once while the disk save
 * follows.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** The app's settings and flags, in SharedPreferences "config". */
public class SpUtils {
    private static final String NAME = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false, so a flag never set can't be told apart from one set to
        // false. getInt likewise defaults to 0.
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Stores the object as JSON. */
    public static void putObject(Context context, String key, Object value) {
        // Gson writes the object's fields as a JSON string; a null value is stored as the text
        // "null".
        prefs(context).edit().putString(key, new Gson().toJson(value)).apply();
    }
}
