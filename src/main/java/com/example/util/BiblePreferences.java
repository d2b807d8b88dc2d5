/*
 * Keeps the app's settings and purchase flags in memory, backed by one private SharedPreferences
 * file. init must run once before getInstance returns anything but null, and the constructor loads
 * every value through restore. Setters change only the in-memory copy, so nothing persists until
 * save, which writes all ten values together. restore rereads the file and so drops any unsaved
 * changes.
 */
package com.example.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings and purchase state, kept in one SharedPreferences file. restore() reads the
 * file into this object and save() writes every value back.
 */
public class BiblePreferences {

    /**
     * Key names inside the file. PREFS_KEY is public; the others are visible only inside this
     * package.
     */
    public static class Param {
        public static final String PREFS_KEY = "BiblePreferences";
        static final String NIGHT_MODE = "NightMode";
        static final String SCREEN_STAY = "ScreenStay";
        static final String CURRENT_PAGE = "CurrentPageBible";
        static final String VERSE_OF_DAY = "VerseOfDay";
        static final String VERSE_OF_CHAPTER = "VerseOfDayChapter";
        static final String VERSE_OF_SUB_CHAPTER = "VerseOfDaySubChapter";
        static final String VERSE_OF_RANK = "VerseOfDayRank";
        static final String PURCHASED = "Purchased";
        static final String BOOK_PURCHASED = "BookPurchased";
        static final String VIDEO_ADS = "VideoAds";
    }

    /**
     * Null until init runs. Calling init again replaces it with a fresh object read from the file,
     * and holders of the old object keep their own separate copy.
     */
    private static BiblePreferences instance;
    private final SharedPreferences prefs;
    private boolean nightMode, screenStay, purchased, bookPurchased, videoAds;
    private int currentPageBible, verse_of_chapter, verse_of_sub_chapter, verse_of_rank;
    private String verse_of_day;

    private BiblePreferences(Context context) {
        // restore must come after prefs is assigned, since it reads from it.
        prefs = context.getSharedPreferences(Param.PREFS_KEY, Context.MODE_PRIVATE);
        restore();
    }

    public static void init(Context context) {
        // Holding the application context rather than the caller's context keeps the singleton
        // from pinning an activity in memory.
        instance = new BiblePreferences(context.getApplicationContext());
    }

    public static BiblePreferences getInstance() {
        return instance;
    }

    /**
     * Absent keys fall back to false, 0 or the empty string, so a first run reads night mode off,
     * page 0 and an empty verse of the day.
     */
    public void restore() {
        nightMode = prefs.getBoolean(Param.NIGHT_MODE, false);
        screenStay = prefs.getBoolean(Param.SCREEN_STAY, false);
        currentPageBible = prefs.getInt(Param.CURRENT_PAGE, 0);
        verse_of_day = prefs.getString(Param.VERSE_OF_DAY, "");
        verse_of_chapter = prefs.getInt(Param.VERSE_OF_CHAPTER, 0);
        verse_of_sub_chapter = prefs.getInt(Param.VERSE_OF_SUB_CHAPTER, 0);
        verse_of_rank = prefs.getInt(Param.VERSE_OF_RANK, 0);
        purchased = prefs.getBoolean(Param.PURCHASED, false);
        bookPurchased = prefs.getBoolean(Param.BOOK_PURCHASED, false);
        videoAds = prefs.getBoolean(Param.VIDEO_ADS, false);
    }

    public void save() {
        // apply returns before the disk write finishes, but readers see the new values at once
        // because they live in this object.
        prefs.edit()
                .putBoolean(Param.NIGHT_MODE, nightMode)
                .putBoolean(Param.SCREEN_STAY, screenStay)
                .putInt(Param.CURRENT_PAGE, currentPageBible)
                .putString(Param.VERSE_OF_DAY, verse_of_day)
                .putInt(Param.VERSE_OF_CHAPTER, verse_of_chapter)
                .putInt(Param.VERSE_OF_SUB_CHAPTER, verse_of_sub_chapter)
                .putInt(Param.VERSE_OF_RANK, verse_of_rank)
                .putBoolean(Param.PURCHASED, purchased)
                .putBoolean(Param.BOOK_PURCHASED, bookPurchased)
                .putBoolean(Param.VIDEO_ADS, videoAds)
                .apply();
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public boolean isScreenStay() {
        return screenStay;
    }

    public void setScreenStay(boolean screenStay) {
        this.screenStay = screenStay;
    }

    public int getCurrentPageBible() {
        return currentPageBible;
    }

    public void setCurrentPageBible(int currentPageBible) {
        this.currentPageBible = currentPageBible;
    }

    public String getVerse_of_day() {
        return verse_of_day;
    }

    public int getVerse_of_chapter() {
        return verse_of_chapter;
    }

    public int getVerse_of_sub_chapter() {
        return verse_of_sub_chapter;
    }

    public int getVerse_of_rank() {
        return verse_of_rank;
    }

    /**
     * The rank is the 1-based verse number in its chapter.
     */
    public void setVerse_of_day(String text, int chapter, int subChapter, int rank) {
        // All four parts are set together, so the stored text stays matched to its chapter,
        // sub-chapter and rank. They persist only once save is called.
        verse_of_day = text;
        verse_of_chapter = chapter;
        verse_of_sub_chapter = subChapter;
        verse_of_rank = rank;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setisPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public boolean isBookPurchased() {
        return bookPurchased;
    }

    public void setIsBookPurchased(boolean bookPurchased) {
        this.bookPurchased = bookPurchased;
    }

    public boolean isVideoAds() {
        return videoAds;
    }

    public void setVideoAds(boolean videoAds) {
        this.videoAds = videoAds;
    }
}
