/*
 * Connects to Google Play Billing as soon as it is built and, once setup succeeds, queries the
 * owned in-app products and reports both flags to the listener. makePurchase looks up one
 * product's details and starts Play's purchase screen on the activity. After a successful
 * purchase, onPurchasesUpdated queries ownership again, so the listener always receives both flags
 * together. stopBillingClient ends the connection the constructor opened.
 */
package com.example.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

/**
 * Google Play Billing for PaidUtil's two products: reports which of them are owned when it connects
 * and after each purchase flow.
 */
public class InAppBillingClient implements PurchasesUpdatedListener {
    private final Activity activity;
    private final InAppBillingClientListener listener;
    private final BillingClient billingClient;

    public InAppBillingClient(Activity activity, InAppBillingClientListener listener) {
        this.activity = activity;
        this.listener = listener;
        // This object receives purchase updates. enablePendingPurchases lets Play return purchases
        // that are not paid yet, which report then skips.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // Setup is asynchronous, so ownership is reported only after setup finishes with OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    reportOwned();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void reportOwned() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    // A failed query says nothing about ownership, so it reports nothing.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        report(purchases);
                    }
                });
    }

    private void report(List<Purchase> purchases) {
        // Both flags start false and are reported even for an empty list, so the listener also
        // learns when nothing is owned. For example, one purchased order for CHAPTER_SKU gives ads
        // false and chapter true.
        boolean ads = false, chapter = false;
        for (Purchase purchase : purchases) {
            // A pending purchase is not paid yet.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // |= keeps a flag true once any purchased order contains the product, whatever
                // orders follow.
                ads |= purchase.getProducts().contains(PaidUtil.REMOVE_ADS_SKU);
                chapter |= purchase.getProducts().contains(PaidUtil.CHAPTER_SKU);
            }
        }
        listener.onPurchaseCompletedForAds(ads);
        listener.onPurchaseCompletedForChapter(chapter);
    }

    /**
     * sku must be a product ID that Play knows. An unknown one returns an empty list, and no flow
     * is launched.
     */
    public void makePurchase(String sku) {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                (billingResult, productDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()) {
                        BillingFlowParams.ProductDetailsParams params = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetailsList.get(0)).build();
                        // Only the first entry is used, because the query asked for exactly one
                        // product.
                        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(params)).build());
                    }
                });
    }

    /**
     * A completed purchase reports the whole owned state, so buying one product never clears the
     * other's ownership. A cancelled or failed flow changes nothing, so it reports nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            reportOwned();
        }
    }

    public void stopBillingClient() {
        billingClient.endConnection();
    }
}
