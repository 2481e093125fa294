/* Part of the Google Play Billing stand-in: see BillingClient. */
package com.android.billingclient.api;

import java.util.List;

public class ProductDetails {
    public final String productId;
    public final String productType;

    /**
     * The library's ProductDetails has no public constructor and also carries a title, a
     * description and prices.
     */
    public ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * One-time products have no subscription offers.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }

    public static class SubscriptionOfferDetails {
        public String offerToken;

        public String getOfferToken() {
            return offerToken;
        }
    }
}
