/*
 * Forwards log lines to android.util.Log: log writes at verbose level, d and debug both write at
 * debug level, and e writes at error level.
 */
package app.common;

import android.util.Log;

/**
 * The SDK's log lines, all to android.util.Log.
 */
public class LogUtil {
    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
