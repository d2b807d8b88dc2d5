/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 * Loads answer "no fill" unless a test supplies an ad. The project README names it.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
