package com.example.util;

/**
 * Trigger counters of the interstitial pacing classes, one for each.
 */
public class AdsConstant {
    public static int AD_COUNT = 0;
    public static int SWIPE_BOOK_ADS = 0;
    public static int CLICK_ADS = 0;
    public static int SWIPE_ADS = 0;
    public static int VERSE_CLICK_ADS = 0;
}
