/*
 * Stand-in for Google Mobile Ads, which no registry here serves: only the members this app calls.
 * Loads answer "no fill" unless a test supplies an ad. The project README names it.
 */
package com.google.ads.mediation.admob;

/**
 * The key under which AdMob's own network extras (such as "npa") travel in an AdRequest.
 */
public class AdMobAdapter {
}
