/*
 * Supplies a banner ad view built in code rather than inflated from a layout. If preferences
 * record a purchase, the view is hidden and no ad request is made. Otherwise the banner gets its
 * size and unit id and loads an ad. It asks for non-personalized ads when the consent check
 * returns that request type.
 */
package com.example.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.util.BiblePreferences;
import com.example.util.GDPRChecker;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelmefen.bibleinoneyear.R;

/**
 * The banner under the reader; a purchaser gets none.
 */
public class AdFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdView adView = new AdView(requireContext());
        if (BiblePreferences.getInstance().isPurchased()) {
            // The view is still returned, but GONE makes it take no space in the layout.
            adView.setVisibility(View.GONE);
        } else {
            // AdMob requires the size and the unit id to be set before loadAd, and each can be set
            // only once on an AdView.
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getString(R.string.admob_publisher_banner_id));
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // The "npa" extra asks AdMob for non-personalized ads when consent requires it.
            if (GDPRChecker.getRequest() == GDPRChecker.Request.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            adView.loadAd(adRequestBuilder.build());
        }
        return adView;
    }
}
