/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 * Loads answer "no fill" unless a test supplies an ad. The project README names it.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAd extends FullScreenAd {
    /** Test hooks: how many coming loads fill, each request made, and how many ads were shown. */
    public static int supplied = 0;
    public static final List<AdRequest> requests = new ArrayList<>();
    public static int shown = 0;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        requests.add(request);
        InterstitialAd ad = null;
        if (supplied > 0) {
            supplied--;
            ad = new InterstitialAd();
        }
        answer(ad, callback);
    }

    public void show(Activity activity) {
        present(() -> shown++);
    }
}
