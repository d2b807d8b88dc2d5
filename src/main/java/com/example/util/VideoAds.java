package com.example.util;

import android.app.Activity;

// SKELETON: to be written (issue 6).
public class VideoAds {
    public static void LoadVideoAds(Activity activity) {
    }

    public static boolean isLoaded() {
        return false;
    }

    public static void ShowVideoAds(Activity activity) {
    }

    public static void LoadVideoAdsAgain(Activity activity) {
    }
}
