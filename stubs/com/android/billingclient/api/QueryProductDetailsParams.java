/* Part of the Google Play Billing stand-in: see BillingClient. */
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    public List<Product> productList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList) {
            params.productList = productList;
            return this;
        }

        /**
         * Built without checks; the library's build rejects an empty product list.
         */
        public QueryProductDetailsParams build() {
            return params;
        }
    }

    public static class Product {
        public String productId;
        public String productType;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            public final Product product = new Product();

            public Builder setProductId(String productId) {
                product.productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                product.productType = productType;
                return this;
            }

            /**
             * The library's build throws unless both an id and a type are set.
             */
            public Product build() {
                return product;
            }
        }
    }
}
