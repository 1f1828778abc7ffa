/*
 * Lazy singleton over one preferences file that holds the session start time. The setter stages
 * the value on a shared editor, and getSessionStartTime only sees it once apply() has run.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * Singleton over the "bobble_session_prefs" file. Setters stage changes on one shared editor, and
 * apply() persists them.
 */
public class SessionPrefs {
    private static SessionPrefs instance;
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private SessionPrefs() {
        preferences = BobbleApp.getInstance().getSharedPreferences("bobble_session_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * synchronized stops two threads that start together from each creating an instance with its
     * own separate editor.
     */
    public static synchronized SessionPrefs getInstance() {
        if (instance == null) {
            instance = new SessionPrefs();
        }
        return instance;
    }

    public void apply() {
        editor.apply();
    }

    public long getSessionStartTime() {
        // Returns 0 when no start time has been stored, so callers can use 0 as meaning never set.
        return preferences.getLong("session_start_time", 0);
    }

    public void setSessionStartTime(long time) {
        editor.putLong("session_start_time", time);
    }
}
