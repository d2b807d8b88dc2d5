/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 * Loads answer "no fill" unless a test supplies an ad. The project README names it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner that stays empty: its loads answer "no fill".
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    /** Test hook: the request of the last load. */
    public AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
