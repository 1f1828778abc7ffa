/*
 * Lazily creates one shared holder over the "ai_device_prefs" preference file and reads a stored
 * device width from it; getInstance must run before any getter, because the constructor is what
 * fills the static fields.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

public class AiDevicePrefs {

    private static AiDevicePrefs instance = null;

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private AiDevicePrefs(){
        prefs = BobbleApp.getInstance().getSharedPreferences("ai_device_prefs", ContextWrapper.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized AiDevicePrefs getInstance() {
        if(instance == null) {
            instance = new AiDevicePrefs();
        }
        return instance;
    }

    /**
     * Returns 0 when the key has never been written.
     */
    public int getDeviceWidth(){
        return prefs.getInt("deviceWidth", 0);
    }

}
