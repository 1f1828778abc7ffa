/*
 * Holds app-level directory paths and the locale in the private "ai_app_prefs" file behind a
 * lazily built singleton. The directory setters only stage values on the shared editor until
 * apply() runs. setLocale applies immediately and persists any staged directories along with it.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.DebugLog;

public class AppPrefs {
    private static AppPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private AppPrefs() {
        preferences = BobbleApp.getInstance().getSharedPreferences("ai_app_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    /**
     * Returns an empty string until a private directory has been stored.
     */
    public String getPrivateDirectory() {
        return preferences.getString("app_private_directory", "");
    }

    public void setPrivateDirectory(String directory) {
        editor.putString("app_private_directory", directory);
    }

    public void setPublicDirectory(String directory) {
        editor.putString("app_public_directory", directory);
    }

    public void setSharingDirectory(String directory) {
        editor.putString("app_sharing_directory", directory);
    }

    /**
     * Defaults to "en_IN" when no locale is stored.
     */
    public String getLocale() {
        return preferences.getString("app_locale", "en_IN");
    }

    public void setLocale(String locale) {
        editor.putString("app_locale", locale);
        editor.apply();
    }

    /**
     * Persists all staged values and logs through DebugLog's error channel.
     */
    public void apply() {
        if (editor != null) {
            DebugLog.logError("AppPref", "AppPrefs apply");
            editor.apply();
        }
    }
}
