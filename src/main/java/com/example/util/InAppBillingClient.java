package com.example.util;

import android.app.Activity;

// SKELETON: to be written (issue 6).
public class InAppBillingClient {
    public InAppBillingClient(Activity activity, InAppBillingClientListener listener) {
    }

    public void makePurchase(String sku) {
    }

    public void stopBillingClient() {
    }
}
