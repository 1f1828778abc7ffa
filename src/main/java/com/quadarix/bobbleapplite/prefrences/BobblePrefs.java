/*
 * Opens a private preferences file named BobblePrefs through the application instance. The
 * companion returns the preferences of the BobblePrefs object that the application holds, rather
 * than building a new one.
 */
package com.quadarix.bobbleapplite.prefrences;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapplite.RegionalBobbleApp;
import com.quadarix.bobbleapplite.prefrences.prefhelper.SharedPreferencesHelper;

public final class BobblePrefs extends SharedPreferencesHelper {

    public static final Companion Companion = new Companion();

    /**
     * MODE_PRIVATE limits the file to this app's user ID.
     */
    public BobblePrefs() {
        super(RegionalBobbleApp.Companion.getMInstance().getDefaultSharedPreferences(
            RegionalBobbleApp.Companion.getMInstance(), "BobblePrefs", Context.MODE_PRIVATE));
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Reads the application's BobblePrefs each call, so it needs the application instance to
         * be set first.
         */
        public final SharedPreferences getSharedPreferences() {
            return RegionalBobbleApp.Companion.getMInstance().getMBobblePrefs().getSharedPreferences();
        }
    }
}
