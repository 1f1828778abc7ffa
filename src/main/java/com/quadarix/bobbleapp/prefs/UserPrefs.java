/*
 * Keeps user onboarding state in the private "ai_user_prefs" file behind a lazily built singleton.
 * setUserOnboarded only stages its value. setHasUserSelectedKeyboardLayouts applies at once and so
 * persists a staged onboarding flag too.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.DebugLog;

public class UserPrefs {
    private static UserPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private UserPrefs() {
        preferences = BobbleApp.getInstance().getSharedPreferences("ai_user_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized UserPrefs getInstance() {
        if (instance == null) {
            instance = new UserPrefs();
        }
        return instance;
    }


    /**
     * Returns false until the layout choice has been stored.
     */
    public boolean hasUserSelectedKeyboardLayouts() {
        return preferences.getBoolean("have_user_selected_keyboard_layouts", false);
    }

    public void setHasUserSelectedKeyboardLayouts(boolean status) {
        editor.putBoolean("have_user_selected_keyboard_layouts", status);
        apply();
    }

    public void setUserOnboarded(boolean userOnboarded) {
        editor.putBoolean("is_user_onboarded", userOnboarded);
    }

    /**
     * Persists staged values and logs through DebugLog's error channel.
     */
    public void apply() {
        if (editor != null) {
            DebugLog.logError(UserPrefs.class.getSimpleName(), "UserPrefs apply");
            editor.apply();
        }
    }
}
