/*
 * Keeps the login prompt gap count in the private "new_login_prompts_prefs" file behind a lazily
 * built singleton.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

public class LoginPromptPrefs {
    private static LoginPromptPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private LoginPromptPrefs() {
        preferences = BobbleApp.getInstance().getSharedPreferences("new_login_prompts_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized LoginPromptPrefs getInstance() {
        if (instance == null) {
            instance = new LoginPromptPrefs();
        }
        return instance;
    }

    /**
     * Returns 5 when no count is stored.
     */
    public int getPromptShownGapCount() {
        return preferences.getInt("prompt_shown_gap_count", 5);
    }

    /**
     * Applies right away, so callers need no separate apply step.
     */
    public void setPromptShownGapCount(int count) {
        editor.putInt("prompt_shown_gap_count", count);
        editor.apply();
    }
}
