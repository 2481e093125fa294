package pay;

import app.callback.TrackCallback;

import android.os.Bundle;

import billing.order.GooglePayInfo;

/**
 * The Google Play purchase listener BillingManager and ConsumeListener report to.
 */
public interface PurchaseCallback extends TrackCallback {
    void onStatus(int code, String message);

    void onPurchaseDone();

    void onDetailsFailed(Bundle bundle);

    void onPurchaseCancelled();

    void onOrderReady(GooglePayInfo googlePayInfo);
}
