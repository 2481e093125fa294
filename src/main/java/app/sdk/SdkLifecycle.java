/*
 * Singleton wrapper that forwards initialisation, the error listener, activity results and event
 * logging to SdkCore. The three logEvent overloads all end in the same SdkCore.logEvent call,
 * filling in an amount of 0 and a null Bundle where the caller gives none.
 */
package app.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.callback.ErrorCallback;

import app.core.SdkCore;

public class SdkLifecycle {
    public static SdkLifecycle instance;
    /**
     * Zero-length array serving only as the lock for the first creation of the instance.
     */
    public final static byte[] lock = new byte[0]; // 特殊的instance加锁对象

    /**
     * 获取单例
     */
    public static SdkLifecycle getInstance() {
        if (null == instance) {
            synchronized (lock) {
                // Second check under the lock keeps racing first calls from creating two
                // instances.
                if (null == instance) {
                    instance = new SdkLifecycle();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化sdk
     */
    public void initSdk(Context context) {
        SdkCore.getInstance().initSdk(context);
    }

    public void setListener(Context context, ErrorCallback errorCallback) {
        SdkCore.getInstance().setListener(context,errorCallback);
    }

    /**
     * 用于Activity中的onActivityResult回调中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code, result code and intent reach SdkCore unchanged.
        SdkCore.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Logs the event with value 0 and no parameters.
     */
    public void logEvent(Context context, String event) {
        SdkCore.getInstance().logEvent(context, event,0, null);
    }

    /**
     * Logs the event with its parameters; the value stays 0.
     */
    public void logEvent(Context context, String event, Bundle bundle) {
        SdkCore.getInstance().logEvent(context,event,0,bundle);
    }
    /**
     * Logs the event with its value and parameters.
     */
    public void logEvent(Context context, String event, double amount, Bundle bundle) {
        SdkCore.getInstance().logEvent(context,event,amount,bundle);
    }
}
