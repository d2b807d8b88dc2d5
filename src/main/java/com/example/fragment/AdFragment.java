package com.example.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.util.BiblePreferences;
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
            adView.setVisibility(View.GONE);
        } else {
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getString(R.string.admob_publisher_banner_id));
            adView.loadAd(new AdRequest.Builder().build());
        }
        return adView;
    }
}
