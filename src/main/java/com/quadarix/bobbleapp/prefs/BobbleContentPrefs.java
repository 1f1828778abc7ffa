/*
 * Stores, in the "bobble_content" file, which tab the keyboard content screen opens on in normal
 * and typing mode, plus a one-time seeding flag. All writes go through one static editor, so the
 * landing-tab setters only stage values. The next apply() or markSeedingDone() writes everything
 * staged so far in one go.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.DebugLog;

public class BobbleContentPrefs {

    private static BobbleContentPrefs instance = null;

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static final String TAG = "i";

    @SuppressLint("CommitPrefEdits")
    private BobbleContentPrefs(){
        prefs = BobbleApp.getInstance().getSharedPreferences("bobble_content",ContextWrapper.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized BobbleContentPrefs getInstance() {
        if(instance == null) {
            instance = new BobbleContentPrefs();
        }
        return instance;
    }

    /**
     * Both landing-tab getters fall back to "stickers" until a value has been applied.
     */
    public String getKeyboardContentLandingTab(){
        return prefs.getString("keyboardContentScreenLandingTab", "stickers");
    }

    public String getTypingModeLandingTab(){
        return prefs.getString("typingModeKeyboardContentScreenLandingTab", "stickers");
    }

    /**
     * The write to disk is asynchronous, but the getters see the new values at once because apply
     * updates the in-memory copy first.
     */
    public void apply() {
        if (editor != null) {
            DebugLog.logError(TAG, "ReferralPrefs apply");
            editor.apply();
        }
    }

    /**
     * False until markSeedingDone has run; nothing here sets it back to false.
     */
    public boolean isSeedingDone(){
        return prefs.getBoolean("is_seeding_done", false);
    }

    public void markSeedingDone(){
        editor.putBoolean("is_seeding_done", true).apply();
    }

    /**
     * Only stages the value. It is not written until apply() or markSeedingDone() runs.
     */
    public void setTypingModeLandingTab(String landingTab){
        editor.putString("typingModeKeyboardContentScreenLandingTab", landingTab);
    }

    public void setKeyboardContentLandingTab(String landingTab){
        editor.putString("keyboardContentScreenLandingTab", landingTab);
    }

}
