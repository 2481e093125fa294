/*
 * Singleton front for AdjustTracker: initialisation, event tracking with a price and parameters,
 * and install-referrer lookup, each forwarded as is.
 */
package app.sdk;

import android.app.Application;
import android.content.Context;

import app.callback.InstallCallback;

import app.tracking.AdjustTracker;

import java.util.HashMap;

public class SdkFacade {
    public static SdkFacade instance;
    /**
     * Zero-length array used only as the monitor guarding singleton creation.
     */
    public final static byte[] lock = new byte[0]; // 特殊的instance加锁对象

    /**
     * 获取单例
     */
    public static SdkFacade getInstance() {
        if (null == instance) {
            synchronized (lock) {
                // Rechecked under the lock so concurrent first calls build just one instance.
                if (null == instance) {
                    instance = new SdkFacade();
                }
            }
        }
        return instance;
    }

    // 初始化Tracker
    public void init(Application application){
        AdjustTracker.getInstance().init(application);
    }
    // 统计事件
    public void trackEvent(Context context, String event, double price, HashMap<String, String> params){
        AdjustTracker.getInstance().trackEvent(event, price, params);
    }
    // 获取安装来源
    public void fetchInstallReferrer(Context context, InstallCallback callback){
        AdjustTracker.getInstance().fetchInstallReferrer(context,  callback);
    }
}
