package device;

import app.base.PreferencesBase;

import android.content.Context;

/**
 * Remembers whether this install has been reported (the install referrer answered).
 */
public class InstallTracker extends PreferencesBase {
    public static boolean isInstalled(Context context) {
        return preferences("PreferencesLGamePlatform", context).getBoolean("installed", false);
    }

    public static void setInstalled(Context context, boolean installed) {
        preferences("PreferencesLGamePlatform", context).edit().putBoolean("installed", installed).apply();
    }
}
