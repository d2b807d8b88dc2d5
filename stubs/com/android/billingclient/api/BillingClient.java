/*
 * Stand-in for Google Play Billing, which no registry here serves: only the members this app calls.
 * Nothing is owned and a purchase flow ends USER_CANCELED unless a test adds the product to bought.
 * Callbacks come on the main thread; builders are the objects they build. The README names it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    /** Test hook: the products the store counts as bought. */
    public static final Set<String> bought = new HashSet<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);
    private PurchasesUpdatedListener listener;

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    public static BillingClient newBuilder(Context context) { return new BillingClient(); }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases() { return this; }

    public BillingClient build() { return this; }

    public void startConnection(BillingClientStateListener stateListener) {
        MAIN.post(() -> stateListener.onBillingSetupFinished(OK));
    }

    public void endConnection() { }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        bought.forEach(product -> owned.add(new Purchase(product)));
        MAIN.post(() -> responseListener.onQueryPurchasesResponse(OK, owned));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        params.productList.forEach(product -> details.add(new ProductDetails(product.productId)));
        MAIN.post(() -> responseListener.onProductDetailsResponse(OK, details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean paid = bought.contains(params.productId);
        List<Purchase> purchases = paid ? List.of(new Purchase(params.productId)) : null;
        MAIN.post(() -> listener.onPurchasesUpdated(paid ? OK : new BillingResult(BillingResponseCode.USER_CANCELED), purchases));
        return OK;
    }
}
