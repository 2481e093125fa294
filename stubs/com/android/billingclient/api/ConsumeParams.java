/* Part of the Google Play Billing stand-in: see BillingClient. */
package com.android.billingclient.api;

public class ConsumeParams {
    public String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * No check; the library throws without a purchase token.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
