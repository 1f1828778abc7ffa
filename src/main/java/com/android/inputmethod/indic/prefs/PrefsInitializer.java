package com.android.inputmethod.indic.prefs;

import android.content.SharedPreferences;

/**
 * Hands the keyboard the app's preference store ("BobblePrefs"), so the keyboard settings are read
 * from the same store the app's settings screens write.
 */
public final class PrefsInitializer {
    private static SharedPreferences preferences;

    private PrefsInitializer() {
    }

    public static void init(SharedPreferences appPreferences) {
        preferences = appPreferences;
    }

    /** The store given to {@link #init}, or null before it. */
    public static SharedPreferences getPreferences() {
        return preferences;
    }
}
