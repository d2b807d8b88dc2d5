// Stand-in for Google Play Billing, not served here: only what this app calls. See README.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String product;

    Purchase(String product) {
        this.product = product;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    public List<String> getProducts() { return Collections.singletonList(product); }

    public int getPurchaseState() { return PurchaseState.PURCHASED; }
}
