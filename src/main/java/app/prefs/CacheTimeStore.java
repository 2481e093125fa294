/*
 * Stores and reads long cache timestamps per key in the "PreferencesLGamePlatform" preferences
 * file through PreferencesBase, logging each access.
 */
package app.prefs;

import app.common.LogUtil;
import app.base.PreferencesBase;

import android.content.Context;

/**
 * 用于存储缓存时间
 */
public class CacheTimeStore extends PreferencesBase {

    //存储缓存时间
    public static void saveCacheTime(Context context, String key, long time) {
        LogUtil.debug("LGameSdk", "存储缓存时间" + key + ",== " + time);
        PreferencesBase.putLong("PreferencesLGamePlatform", context, key, time);
    }

    /**
     * 得到缓存时间
     */
    public static long getCacheTime(Context context, String key) {
        // A key never saved reads as 0, so a caller can treat 0 as no cached time.
        long time = PreferencesBase.getLong("PreferencesLGamePlatform", context, key, 0L);
        LogUtil.debug("LGameSdk", "得到缓存时间" + key + ",== " + time);
        return time;
    }


}
