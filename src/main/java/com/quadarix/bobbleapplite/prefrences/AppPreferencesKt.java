/*
 * Holds the name of the preferences file that AppPreferences opens through the application
 * instance.
 */
package com.quadarix.bobbleapplite.prefrences;

public final class AppPreferencesKt {
   public static final String PREF_NAME = "app_preferences";
}
