/*
 * Records per-setting "dirty" flags in the "bobble_dirty_setting" file, one boolean per key,
 * stored under the prefix "kb_user_setting_dirty_" followed by the caller's key. markDirty only
 * stages the flag, so apply() must follow before isDirty reports it.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.DebugLog;

public class DirtySettingPrefs {

    private static DirtySettingPrefs instance = null;

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private DirtySettingPrefs(){
        prefs = BobbleApp.getInstance().getSharedPreferences("bobble_dirty_setting",ContextWrapper.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized DirtySettingPrefs getInstance() {
        if(instance == null) {
            instance = new DirtySettingPrefs();
        }
        return instance;
    }

    public void apply() {
        if (editor != null) {
            DebugLog.logError("DirtyPrefs", "DirtyPrefs apply");
            editor.apply();
        }
    }

    /**
     * Wipes every flag in this file and writes synchronously. Puts still staged on the shared
     * editor survive, because the editor runs clear before its puts.
     */
    public void clearAll() {
        editor.clear();
        editor.commit();
    }

    public void markDirty(String key) {
        editor.putBoolean("kb_user_setting_dirty_" + key, true);
    }

    public boolean isDirty(String key) {
        return prefs.getBoolean("kb_user_setting_dirty_" + key, false);
    }

}
