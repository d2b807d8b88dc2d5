/*
 * Displays an AdMob interstitial for non-purchasers once per two counted events, counting in
 * AdsConstant.VERSE_CLICK_ADS. LoadInterstitialAds adds one to the count and preloads an ad into
 * mInterstitial when the count becomes 1. ShowInterstitialAds acts only at a count of exactly 2,
 * showing the preloaded ad or, failing that, loading one and showing it when it arrives. Both
 * branches reset the count to 0, and since only load calls raise it, two load calls must come
 * before a show call can act.
 */
package com.example.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.example.event.AudioControlEvent;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pelmefen.bibleinoneyear.R;

public class PopUpAdsVerse {

    /**
     * Ad waiting to be shown; null before any successful load, after a failed one, and once it has
     * appeared.
     */
    static InterstitialAd mInterstitial;

    /**
     * Only the call bringing the count from 0 to 1 sends a request; the loaded ad is kept by the
     * callback when it arrives.
     */
    public static void LoadInterstitialAds(Context context) {
        if (!BiblePreferences.getInstance().isPurchased()) {
            AdsConstant.VERSE_CLICK_ADS++;
            if (AdsConstant.VERSE_CLICK_ADS == 1) {
                GDPRChecker.Request request = GDPRChecker.getRequest();
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                // For the NON_PERSONALIZED result from GDPRChecker, the npa=1 extra asks AdMob for
                // non-personalized ads.
                if (request == GDPRChecker.Request.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequestBuilder.addNetworkExtrasBundle(
                            AdMobAdapter.class, extras);
                }
                InterstitialAd.load(context, context.getResources().getString(R.string.admob_publisher_interstitial_id), adRequestBuilder.build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        mInterstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        mInterstitial = null;
                    }
                });
            }
        }
    }

    /**
     * Example: two load calls raise the count 0, 1, 2; this call shows an ad and returns the count
     * to 0. Purchasers and any other count get no action.
     */
    public static void ShowInterstitialAds(Activity context) {

        if (!BiblePreferences.getInstance().isPurchased()) {

            if (AdsConstant.VERSE_CLICK_ADS == 2) {

                if (mInterstitial != null) {

                    mInterstitial.show(context);

                    // After this reset the next load call sets the count to 1 and preloads another
                    // ad.
                    AdsConstant.VERSE_CLICK_ADS = 0;

                    // Passes true to AudioControlEvent when the ad is shown and false when it is
                    // dismissed.
                    mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            AudioControlEvent.apply(false);

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            AudioControlEvent.apply(true);
                            // The shown ad is discarded so it cannot be shown again.
                            mInterstitial = null;
                        }
                    });

                } else {

                    // No ad was preloaded, because the earlier request failed or has not finished,
                    // so a request is made here and the ad is shown on load.
                    GDPRChecker.Request request = GDPRChecker.getRequest();
                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                    if (request == GDPRChecker.Request.NON_PERSONALIZED)
                    {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");

                        adRequestBuilder.addNetworkExtrasBundle(
                                AdMobAdapter.class, extras);
                    }

                    InterstitialAd.load(context, context.getResources().getString(R.string.admob_publisher_interstitial_id), adRequestBuilder.build(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            // Displayed directly from the callback and not stored in
                            // mInterstitial.
                            interstitialAd.show(context);
                            AdsConstant.VERSE_CLICK_ADS = 0;
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    AudioControlEvent.apply(false);

                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    AudioControlEvent.apply(true);
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // Even on failure the count goes to 0, so this cycle ends with no ad
                            // and the next load call starts at 1.
                            AdsConstant.VERSE_CLICK_ADS = 0;
                        }
                    });

                }

            }

        }

    }

}
