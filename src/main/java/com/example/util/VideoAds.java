package com.example.util;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.pelmefen.bibleinoneyear.R;

/**
 * The rewarded video that unlocks the book: watched to its reward, it sets the video-ads flag and
 * the book as purchased.
 */
public class VideoAds {

    /** The loaded video; a rewarded ad shows once, so showing drops it. */
    private static RewardedAd rewardedAd;

    public static void LoadVideoAds(Activity activity) {
        load(activity, false);
    }

    /**
     * Loads a video and shows it on arrival, for a user who asked to watch one.
     */
    public static void LoadVideoAdsAgain(Activity activity) {
        load(activity, true);
    }

    public static boolean isLoaded() {
        return rewardedAd != null;
    }

    public static void ShowVideoAds(Activity activity) {
        RewardedAd ad = rewardedAd;
        rewardedAd = null;
        ad.show(activity, rewardItem -> {
            BiblePreferences preferences = BiblePreferences.getInstance();
            preferences.setVideoAds(true);
            preferences.setIsBookPurchased(true);
            preferences.save();
        });
    }

    private static void load(Activity activity, boolean showOnArrival) {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // The "npa" extra asks AdMob for non-personalized ads when consent requires it.
        if (GDPRChecker.getRequest() == GDPRChecker.Request.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        RewardedAd.load(activity, activity.getString(R.string.admob_publisher_rewarded_id), adRequestBuilder.build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;
                if (showOnArrival) {
                    ShowVideoAds(activity);
                }
            }
        });
    }
}
