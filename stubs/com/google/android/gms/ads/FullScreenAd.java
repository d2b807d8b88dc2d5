/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 * Loads answer "no fill" unless a test supplies an ad. The project README names it.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What the interstitial and the rewarded stand-ins share: the ads a test supplied, the requests
 * made, and showing, which reports shown and then dismissed on the main thread.
 */
public abstract class FullScreenAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback;

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * Answers a load on the main thread: with the supplied ad, or "no fill" when there is none.
     */
    protected static <AdT> void answer(AdT ad, AdLoadCallback<AdT> callback) {
        post(() -> {
            if (ad != null) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(new LoadAdError());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void present(Runnable whileShown) {
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            whileShown.run();
            post(() -> {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            });
        });
    }
}
