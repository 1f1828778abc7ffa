package com.quadarix.bobbleapplite.prefrences.prefhelper;

import android.content.SharedPreferences;

/**
 * Base of the companion app's preference holders: keeps the preferences file their fields are
 * bound to.
 */
public abstract class SharedPreferencesHelper {

    private final SharedPreferences mSharedPreferences;

    public SharedPreferencesHelper(SharedPreferences sharedPreferences) {
        this.mSharedPreferences = sharedPreferences;
    }

    public final SharedPreferences getMSharedPreferences() {
        return mSharedPreferences;
    }

    public final SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }
}
