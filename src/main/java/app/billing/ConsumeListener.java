/*
 * Handles the answer to a consume started by BillingManager.consumePurchase. On success it marks
 * the matching stored order consumed, or builds one from the purchase when none is stored, reports
 * it to the server if unverified and passes it to the listener's onOrderReady. On failure it
 * reports status 914 and, except for ITEM_NOT_OWNED, retries through ConsumeRetryTask until 90
 * seconds have passed since the first attempt.
 */
package app.billing;

import billing.order.GooglePayInfo;

import app.common.LogUtil;

import app.device.DeviceInfo;

import pay.PurchaseCallback;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

public class ConsumeListener
implements ConsumeResponseListener {
    /**
     * Kept so ConsumeRetryTask can repeat the same consume with the same manager, purchase and
     * context.
     */
    public final BillingManager billingManager;
    public final Purchase purchase;
    public final Context context;

    public ConsumeListener(BillingManager billingManager, Purchase purchase, Context context) {
        this.billingManager = billingManager;
        this.purchase = purchase;
        this.context = context;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String string) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            LogUtil.log("LGameSdk", "[billing]consume  success ");
            BillingManager.reportStatusFor(this.billingManager, 913, this.purchase.getOriginalJson());
            GooglePayInfo googlePayInfo = BillingManager.loadOrderFor(this.billingManager, this.context, BillingManager.accountIdOf(this.purchase));
            if (googlePayInfo != null) {
                googlePayInfo.setGoogleOrderId(this.purchase.getOrderId());
                googlePayInfo.setPurchaseToken(this.purchase.getPurchaseToken());
                googlePayInfo.setOriginalJson(this.purchase.getOriginalJson());
                googlePayInfo.setSignature(this.purchase.getSignature());
                googlePayInfo.setConsume("yes");
                LogUtil.log("LGameSdk", "Consume" + googlePayInfo.getConsume());
                // Saving with consume yes drops the record at once if it was already verified;
                // otherwise it stays until RetryingReportCallback.onSuccess sets verify to yes.
                BillingManager.saveOrderFor(this.billingManager, this.context, googlePayInfo);
                if (googlePayInfo.getVerify().equals("no")) {
                    // Because consume is now yes, that report's success callback only saves and
                    // does not consume again.
                    this.billingManager.reportPurchase(this.context, googlePayInfo, 29, 0, this.purchase);
                }
                if (BillingManager.getListener(this.billingManager) != null) {
                    ((PurchaseCallback) BillingManager.getListener(this.billingManager)).onOrderReady(googlePayInfo);
                }
            } else {
                LogUtil.log("LGameSdk", "\u6210\u529f\u83b7\u53d6\u8ba2\u5355\u56de\u4f20\u4fe1\u606f,\u4f46\u662f\u6ca1\u6709\u8ba2\u5355,\u91cd\u65b0\u521b\u5efa\u4e00\u5f20\u8ba2\u53552");
                GooglePayInfo newOrder = new GooglePayInfo();
                newOrder.setGoogleOrderId(this.purchase.getOrderId());
                newOrder.setPurchaseToken(this.purchase.getPurchaseToken());
                newOrder.setOriginalJson(this.purchase.getOriginalJson());
                newOrder.setSignature(this.purchase.getSignature());
                newOrder.setOrderID(BillingManager.accountIdOf(this.purchase));
                newOrder.setServerCode(DeviceInfo.getInstance().getServerCode());
                newOrder.setPassport(DeviceInfo.getInstance().getPassport());
                newOrder.setSiteCode(DeviceInfo.getInstance().getSiteCode());
                newOrder.setGameCode(DeviceInfo.getInstance().getGameCode());
                newOrder.setPrice("0");
                newOrder.setProductId("not");
                newOrder.setRoleId("not");
                newOrder.setVerify("no");
                // consume is yes since this purchase has just been consumed, and verify is no, so
                // the report below always runs.
                newOrder.setConsume("yes");
                newOrder.setReported("no");
                newOrder.setLogTime(String.valueOf(System.currentTimeMillis()));
                BillingManager.saveOrderFor(this.billingManager, this.context, newOrder);
                if (newOrder.getVerify().equals("no")) {
                    this.billingManager.reportPurchase(this.context, newOrder, 30, 0, this.purchase);
                }
                if (BillingManager.getListener(this.billingManager) != null) {
                    ((PurchaseCallback) BillingManager.getListener(this.billingManager)).onOrderReady(newOrder);
                }
            }
            LogUtil.log("LGameSdk", "[billing]\u6d88\u8d39\u6210\u529f: ");
        } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            LogUtil.log("LGameSdk", "[billing]\u5931\u8d25\u539f\u56e0\uff1a" + billingResult.getResponseCode());
            // The status message joins the response code and purchase JSON with an ampersand.
            BillingManager.reportStatusFor(this.billingManager, 914, billingResult.getResponseCode() + "&" + this.purchase.getOriginalJson());
            if (BillingManager.getConsumeTimes(this.billingManager).containsKey(this.purchase.getOrderId())) {
                Long firstTry = BillingManager.getConsumeTimes(this.billingManager).get(this.purchase.getOrderId());
                // The window runs from the first attempt consumePurchase recorded; a failure 80
                // seconds after it still schedules a retry, one at 95 seconds does not.
                if (System.currentTimeMillis() - firstTry < 90000L) {
                    // A new thread is used because ConsumeRetryTask sleeps 15 seconds before
                    // retrying.
                    new Thread(new ConsumeRetryTask(this)).start();
                } else {
                    LogUtil.log("LGameSdk", "[billing]\u6d88\u8017\u5931\u8d25\uff0c\u4e0d\u518d\u8fdb\u884c\u6d88\u8017\u4e86\uff0c\u6d88\u8017\u5931\u8d25\u539f\u56e0\uff1a" + billingResult.getResponseCode());
                }
            }
        } else {
            // ITEM_NOT_OWNED is reported like other failures but never retried.
            BillingManager.reportStatusFor(this.billingManager, 914, billingResult.getResponseCode() + "&" + this.purchase.getOriginalJson());
            LogUtil.log("LGameSdk", "[billing]\u6d88\u8017\u5931\u8d258\uff1a" + billingResult.getResponseCode());
        }
    }
}
