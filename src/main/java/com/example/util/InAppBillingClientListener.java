package com.example.util;

/**
 * Told whether each product is owned: when the billing client connects and after a purchase.
 */
public interface InAppBillingClientListener {
    void onPurchaseCompletedForAds(boolean hasPurchased);

    void onPurchaseCompletedForChapter(boolean hasPurchased);
}
