/*
 * Connects in-app purchases to the game's callbacks. init registers a purchase listener with
 * SdkExtension. The listener turns purchase done, failed and cancelled events into onPaySuccess,
 * onPayFailed and onPayCancel on GameSdkManager's init callback. pay records the order and starts
 * the purchase, while order querying and reporting go straight to SdkExtension.
 */
package pay;

import app.callback.TrackCallback;

import app.sdk.SdkExtension;

import billing.order.GooglePayInfo;

import sdk.core.GameSdkManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class PayManager {

    public static PayManager instance;
    /**
     * A zero-length array used only as the monitor for getInstance.
     */
    public static byte[] lock = new byte[0];
    /**
     * Keyed by the cpOrderID entry. A second pay with the same ID replaces the earlier map, and a
     * map without cpOrderID is stored under the null key.
     */
    public Map<String, HashMap<String, String>> orders = new HashMap<>();

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置google 支付监听
     */
    public void init(Context context) {
        // Called from LySdkApplication.onCreate with the Application context.
        SdkExtension.getInstance().setListener(context, new PurchaseCallback() {

            @Override
            public void onStatus(int errorCode, String message) {

            }

            @Override
            public void onPurchaseDone() {
                GameSdkManager.getInstance().getInitCallback().onPaySuccess();
            }

            @Override
            public void onDetailsFailed(Bundle bundle) {
                GameSdkManager.getInstance().getInitCallback().onPayFailed();
            }

            @Override
            public void onPurchaseCancelled() {
                GameSdkManager.getInstance().getInitCallback().onPayCancel();
            }

            @Override
            public void onOrderReady(GooglePayInfo googlePayInfo) {

            }
        });
    }

    /**
     * 支付
     */
    public void pay(Activity activity, HashMap<String, String> paramHashMap) {
        orders.put(paramHashMap.get("cpOrderID"), paramHashMap);
        SdkExtension.getInstance().startPurchase(activity, paramHashMap);
    }

    public void queryOrders(Activity activity) {
        SdkExtension.getInstance().scheduleOrderQuery(activity);
    }

    /**
     * 上报订单到服务端
     */
    public void reportOrder(Context context, GooglePayInfo googlePayInfo) {
        SdkExtension.getInstance().reportOrder(context, googlePayInfo);
    }

}
