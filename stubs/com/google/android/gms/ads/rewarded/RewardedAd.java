/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 * Loads answer "no fill" unless a test supplies an ad. The project README names it.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.ArrayDeque;

public class RewardedAd extends FullScreenAd {
    /** Test hook: the coming loads that fill, each true when its video is watched to the end. */
    public static final ArrayDeque<Boolean> supplied = new ArrayDeque<>();
    private final boolean earnsReward;

    private RewardedAd(boolean earnsReward) {
        this.earnsReward = earnsReward;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        Boolean next = supplied.poll();
        answer(next == null ? null : new RewardedAd(next), callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(() -> {
            if (earnsReward) {
                listener.onUserEarnedReward(new RewardItem() {
                });
            }
        });
    }
}
