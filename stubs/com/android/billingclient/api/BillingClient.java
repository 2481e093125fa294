/*
 * Stand-in for Google Play Billing (not served by any registry here). It answers unpaid: a
 * billing flow ends in USER_CANCELED and nothing is owned, unless a test's own call to
 * payNextPurchase() has made the next flow paid. A paid flow delivers a PURCHASED purchase of the
 * flow's product and obfuscated account id, owned until it is consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final List<Purchase> owned = new ArrayList<>();
    public static boolean nextPurchasePaid;

    public final PurchasesUpdatedListener listener;
    public boolean ready;

    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Only a test calls this: the next billing flow is paid.
     */
    public static void payNextPurchase() {
        nextPurchasePaid = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Setup finishes within this call and always with OK, unlike the library, which connects
     * asynchronously.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Details are returned for every requested id; the library returns only products set up for
     * the app.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /**
     * No purchase screen opens, and the result reaches the listener before this call returns.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!nextPurchasePaid) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            return new BillingResult(BillingResponseCode.OK);
        }
        nextPurchasePaid = false;
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), productId, UUID.randomUUID().toString(), params.obfuscatedAccountId);
        synchronized (owned) {
            owned.add(purchase);
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean consumed;
        synchronized (owned) {
            consumed = owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        }
        int code = consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        responseListener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases;
        synchronized (owned) {
            purchases = new ArrayList<>(owned);
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public static class Builder {
        public PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without a listener; the library's build throws when none was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface ProductType {
        String INAPP = "inapp";
    }
}
