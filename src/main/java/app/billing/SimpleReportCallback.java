/*
 * Handles the server reply to reportWalletPurchase and never consumes. Success saves the order as
 * verified; a nonzero error re-posts after 1 second with retries plus one until retries is 2, and
 * error code 0 re-posts after 10 seconds with code lowered by one until code is 0.
 */
package app.billing;

import billing.order.GooglePayInfo;

import app.common.LogUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.melsatia.ResultCallback;

public class SimpleReportCallback
extends ResultCallback {
    public final BillingManager billingManager;
    public final GooglePayInfo order;
    public final Context context;
    public final int retries;
    public final int code;

    public SimpleReportCallback(BillingManager billingManager, GooglePayInfo googlePayInfo, Context context, int retries, int code) {
        this.billingManager = billingManager;
        this.order = googlePayInfo;
        this.context = context;
        this.retries = retries;
        this.code = code;
    }

    @Override
    public void onSuccess(String response) {
        this.order.setVerify("yes");
        BillingManager.saveOrderFor(this.billingManager, this.context, this.order);
    }

    @Override
    public void onError(int errorCode, String message) {
        if (errorCode != 0) {
            LogUtil.log("LGameSdk", "\u56de\u4f20\u540e\u53f0\u5931\u8d25code\uff1a" + errorCode + ",msg:" + message);
            // From retries 0 this gives at most two extra attempts: 0 to 1, 1 to 2, then none.
            if (this.retries != 2) {
                new Handler(Looper.getMainLooper()).postDelayed(new SimpleRetryIncrementTask(this, this.retries + 1), 1000L);
            }
        } else if (this.code != 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new SimpleRetryDecrementTask(this, this.code - 1), 10000L);
        }
    }
}
