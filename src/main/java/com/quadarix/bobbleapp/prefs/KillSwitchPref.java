/*
 * Keeps feature switches in the private "bobble_kill_switch_prefs" file, read through getters with
 * a default per flag and written through one shared editor. Some setters apply at once. The rest
 * only stage their value, which is written by the next apply(), whether it is called directly or
 * by one of the applying setters.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.DebugLog;

import app.helpers.AppUtils;

public class KillSwitchPref {
    private static KillSwitchPref instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private KillSwitchPref() {
        prefs = AppUtils.getSharedPreferences(BobbleApp.getInstance(), "bobble_kill_switch_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized KillSwitchPref getInstance() {
        if (instance == null) {
            instance = new KillSwitchPref();
        }
        return instance;
    }

    public void apply() {
        if (editor != null) {
            DebugLog.logError("KillSwitchPref", "KillSwitchPrefs apply");
            editor.apply();
        }
    }

    /**
     * Defaults when a flag was never stored: this ad flag is off, and the other three flags read
     * here are on.
     */
    public boolean isEmojiNumRowAdEnabled() {
        return prefs.getBoolean("ENABLE_AD_LAYOUT_EMOJI_NUM_ROW", false);
    }
    public boolean isAppnextSmartSearchEnabled() {
        return prefs.getBoolean("ENABLE_APPNEXT_SMART_SEARCH", true);
    }
    public boolean isWfstTransliterationEnabled() {
        return prefs.getBoolean("ENABLE_WFST_TRANSLITERATION", true);
    }

    public boolean isBigmojiSuggestionEnabled() {
        return prefs.getBoolean("ENABLE_BIGMOJI_SUGGESTION", true);
    }

    /**
     * Applies immediately, which also writes any values staged earlier by the setters that do not
     * apply.
     */
    public void setAppnextSmartSearchEnabled(boolean enable) {
        editor.putBoolean("ENABLE_APPNEXT_SMART_SEARCH", enable);
        apply();

    }
    /**
     * Only staged; it takes effect after apply().
     */
    public void setWfstTransliterationEnabled(boolean enable) {
        editor.putBoolean("ENABLE_WFST_TRANSLITERATION", enable);
    }

    public void setBigmojiSuggestionEnabled(boolean enable) {
        editor.putBoolean("ENABLE_BIGMOJI_SUGGESTION", enable);
        apply();

    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public void setFirebaseEventLoggingEnabled(Boolean enable){
        editor.putBoolean("enable_firebase_event_logging",enable);
    }


    public void setAdLayoutEmojiNumRowEnabled(boolean enable) {
        editor.putBoolean("ENABLE_AD_LAYOUT_EMOJI_NUM_ROW", enable);
        apply();

    }

    public void setDirectAnimationSharingEnabled(boolean enable) {
        editor.putBoolean("enable_direct_animation_sharing", enable);
    }

}
