/*
 * Thin static wrappers over private SharedPreferences files: every call names the file, fetches it
 * through the context, and reads or writes one key. Writes use apply(), which updates the
 * in-memory copy at once and saves to disk in the background, so a read right after a put already
 * sees the new value.
 */
package app.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one SharedPreferences file, named by the caller.
 */
public class PreferencesBase {
    public static void putLong(String fileName, Context context, String key, long value) {
        preferences(fileName, context).edit().putLong(key, value).apply();
    }

    public static long getLong(String fileName, Context context, String key, long defaultValue) {
        return preferences(fileName, context).getLong(key, defaultValue);
    }

    public static void putString(String fileName, Context context, String key, String value) {
        preferences(fileName, context).edit().putString(key, value).apply();
    }

    public static String getString(String fileName, Context context, String key, String defaultValue) {
        return preferences(fileName, context).getString(key, defaultValue);
    }

    public static SharedPreferences preferences(String fileName, Context context) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
