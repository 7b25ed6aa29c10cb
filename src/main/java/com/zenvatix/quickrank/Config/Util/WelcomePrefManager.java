/*
 * Keeps one boolean in a private preferences file, read as true until something stores false.
 */
package com.zenvatix.quickrank.Config.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the welcome screen has been passed once.
 */
public class WelcomePrefManager {
    private static final String PREF_NAME = "welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private SharedPreferences sharedPreferences;

    public WelcomePrefManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        // commit writes synchronously, so a launch right after already sees the value.
        sharedPreferences.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).commit();
    }

    public boolean isFirstTimeLaunch() {
        // An absent key counts as a first launch.
        return sharedPreferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
