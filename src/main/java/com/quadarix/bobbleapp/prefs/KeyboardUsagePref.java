/*
 * Holds keyboard usage counters in the private "keyboard_usage_pref" file through one editor
 * shared by the whole process. setFontTypedWordCount only stages the count, which is written when
 * a caller applies or commits the editor returned by getEditor().
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

import app.helpers.AppUtils;

public class KeyboardUsagePref {

    /**
     * volatile lets the double-checked locking in getInstance() publish a fully built instance to
     * other threads.
     */
    private static volatile KeyboardUsagePref instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private KeyboardUsagePref() {
        prefs = AppUtils.getSharedPreferences(BobbleApp.getInstance(), "keyboard_usage_pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static KeyboardUsagePref getInstance() {
        if (instance == null) {
            synchronized (KeyboardUsagePref.class) {
                if (instance == null) {
                    instance = new KeyboardUsagePref();
                }
            }
        }
        return instance;
    }

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public void setFontTypedWordCount(long currentCount) {
        editor.putLong("font_typed_word_count", currentCount);
    }


}
