package com.pelmefen.bibleinoneyear;

import android.app.Application;

import com.example.util.BiblePreferences;
import com.example.util.GDPRChecker;

/**
 * Hands the application context to the app-wide helpers that are reached without one.
 */
public class BibleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BiblePreferences.init(this);
        GDPRChecker.init(this);
    }
}
