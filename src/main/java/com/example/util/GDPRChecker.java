package com.example.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the consent that a consent form stored under the IAB TCF v2 keys in the default
 * SharedPreferences. Where GDPR applies and the purposes that personalised ads need (1, 3 and 4)
 * are not all consented, ads are requested non-personalised.
 */
public class GDPRChecker {

    public enum Request {
        PERSONALIZED, NON_PERSONALIZED
    }

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Request getRequest() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getInt("IABTCF_gdprApplies", 0) != 1) {
            return Request.PERSONALIZED;
        }
        String consents = prefs.getString("IABTCF_PurposeConsents", "");
        boolean personalised = consents.length() >= 4 && consents.charAt(0) == '1'
                && consents.charAt(2) == '1' && consents.charAt(3) == '1';
        return personalised ? Request.PERSONALIZED : Request.NON_PERSONALIZED;
    }
}
