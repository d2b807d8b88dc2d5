/*
 * Static purchase and ad settings: two product id strings, the chapter ids treated as paid, a
 * PendingIntent flag picked by Android version, and two ad switches that start as true.
 */
package com.example.util;

import android.app.PendingIntent;
import android.os.Build;

import java.util.ArrayList;

public class PaidUtil {
    public final static String CHAPTER_SKU = "examplemaker.bibleinoneyear.id";
    public final static String REMOVE_ADS_SKU = "examplemaker.bibleinoneyear.id";

    public final static ArrayList<String> PAID_CHAPTER = new ArrayList<String>() {{
        add("0");
    }};

    /**
     * True only for an exact match in PAID_CHAPTER, so "0" counts as paid and "00" does not.
     */
    public static boolean isChapterIsPaid(String chapterId) {
        return PAID_CHAPTER.contains(chapterId);
    }

    /**
     * API 23 and later get FLAG_IMMUTABLE; older versions get FLAG_UPDATE_CURRENT.
     */
    public static int pendingIntentFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

    public static boolean IS_VIDEO_AD = true;
    public static boolean IS_BUY_FULL_VERSION_IAP = true;
}
