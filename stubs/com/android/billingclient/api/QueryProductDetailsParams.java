// Stand-in for Google Play Billing, not served here: only what this app calls. See README.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    List<Product> productList;

    public static QueryProductDetailsParams newBuilder() { return new QueryProductDetailsParams(); }

    public QueryProductDetailsParams setProductList(List<Product> productList) {
        this.productList = productList;
        return this;
    }

    public QueryProductDetailsParams build() { return this; }

    public static class Product {
        String productId;

        public static Product newBuilder() { return new Product(); }

        public Product setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * The type is ignored in this stub; the library stores it with the product id.
         */
        public Product setProductType(String productType) { return this; }

        public Product build() { return this; }
    }
}
