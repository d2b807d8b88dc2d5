// Stand-in for Google Play Billing, not served here: only what this app calls. See README.
package com.android.billingclient.api;

public class QueryPurchasesParams {
    public static QueryPurchasesParams newBuilder() { return new QueryPurchasesParams(); }

    public QueryPurchasesParams setProductType(String productType) { return this; }

    public QueryPurchasesParams build() { return this; }
}
