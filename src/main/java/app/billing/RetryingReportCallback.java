/*
 * Handles the server reply to reportPurchase. Success saves the order as verified and consumes the
 * purchase if it is not consumed yet; a nonzero error consumes at once when retries is 0 and
 * otherwise re-posts after 1 second with retries plus one. Error code 0 re-posts after 10 seconds
 * with code lowered by one, until code reaches 0.
 */
package app.billing;

import billing.order.GooglePayInfo;

import app.common.LogUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import net.melsatia.ResultCallback;

public class RetryingReportCallback
extends ResultCallback {
    public final BillingManager billingManager;
    public final GooglePayInfo order;
    public final Context context;
    public final int code;
    public final Purchase purchase;
    public final int retries;

    public RetryingReportCallback(BillingManager billingManager, GooglePayInfo googlePayInfo, Context context, int code, Purchase purchase, int retries) {
        this.billingManager = billingManager;
        this.order = googlePayInfo;
        this.context = context;
        this.code = code;
        this.purchase = purchase;
        this.retries = retries;
    }

    @Override
    public void onSuccess(String response) {
        this.order.setVerify("yes");
        BillingManager.saveOrderFor(this.billingManager, this.context, this.order);
        // If consume was already yes, saveOrder has just removed the record and no consume is
        // needed.
        if (this.order.getConsume().equals("no")) {
            LogUtil.log("LGameSdk", "\u6d88\u8017TT;+" + this.code);
            this.billingManager.consumePurchase(this.context, this.purchase);
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        if (errorCode != 0) {
            LogUtil.log("LGameSdk", "\u56de\u4f20\u540e\u53f0\u5931\u8d25code\uff1a" + errorCode + ",msg:" + message);
            if (this.retries == 0) {
                if (this.order.getConsume().equals("no")) {
                    LogUtil.log("LGameSdk", "\u6d88\u8017TT;+" + this.code);
                    this.billingManager.consumePurchase(this.context, this.purchase);
                }
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new RetryIncrementTask(this, this.retries + 1), 1000L);
            }
        } else if (this.code != 0) {
            // Starting from code 32, this allows 32 re-posts, the last with code 0, whose reply
            // ends the chain.
            new Handler(Looper.getMainLooper()).postDelayed(new RetryDecrementTask(this, this.code - 1), 10000L);
        }
    }
}
