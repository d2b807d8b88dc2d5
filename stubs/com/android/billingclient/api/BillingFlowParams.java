// Stand-in for Google Play Billing, not served here: only what this app calls. See README.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    String productId;

    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> list) {
        // Only the first entry's product id is kept here; the library keeps the whole list.
        productId = list.get(0).productDetails.getProductId();
        return this;
    }

    public BillingFlowParams build() { return this; }

    public static class ProductDetailsParams {
        ProductDetails productDetails;

        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }

        public ProductDetailsParams setProductDetails(ProductDetails productDetails) {
            this.productDetails = productDetails;
            return this;
        }

        public ProductDetailsParams build() { return this; }
    }
}
