/*
 * Gives callers one singleton entry point to billing: each method fetches the BillingManager
 * singleton at call time and passes its arguments through unchanged, so SdkExtension keeps no
 * state beyond its own instance.
 */
package app.sdk;

import android.app.Activity;
import android.content.Context;

import app.billing.BillingManager;

import app.callback.TrackCallback;

import billing.order.GooglePayInfo;

import java.util.HashMap;

/**
 * Forwards to the BillingManager singleton: purchase, order query and order recovery.
 */
public class SdkExtension {
    public static SdkExtension instance;
    /**
     * Empty array serving only as the lock object for creating the singleton.
     */
    public final static byte[] lock = new byte[0]; // 特殊的instance加锁对象

    /**
     * 获取单例
     */
    public static SdkExtension getInstance() {
        if (null == instance) {
            synchronized (lock) {
                // The second null check inside the lock stops two threads from each creating an
                // instance.
                if (null == instance) {
                    instance = new SdkExtension();
                }
            }
        }
        return instance;
    }

    public void setListener(Context context,TrackCallback callback){
        BillingManager.getInstance().initWithListener(context,callback);
    }

    public void setPayInfo(Context context, GooglePayInfo mInfo){
        BillingManager.getInstance().setPayInfo(context,mInfo);
    }
    /**
     * The map is handed to BillingManager as is, with no copying or checks here.
     */
    public void startPurchase(Activity activity, HashMap<String,String> map){
        BillingManager.getInstance().startPurchase(activity,map);
    }
    public void scheduleOrderQuery(Activity activity){
        BillingManager.getInstance().scheduleOrderQuery(activity);
    }
    public void recoverOrders(Activity activity){

        BillingManager.getInstance().recoverOrders(activity);
    }

    /**
     * Saves and reports an order paid outside Google Play (the wallet broadcast).
     */
    public void reportOrder(Context context, GooglePayInfo googlePayInfo){
        BillingManager.getInstance().reportAndNotify(context, googlePayInfo);
    }

}
