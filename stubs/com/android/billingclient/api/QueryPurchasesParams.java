/* Part of the Google Play Billing stand-in: see BillingClient. */
package com.android.billingclient.api;

public class QueryPurchasesParams {
    public String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * The library's build throws when no product type is set.
         */
        public QueryPurchasesParams build() {
            return params;
        }
    }
}
