/*
 * Opens the private "bobble_notification" file once and keeps it and an editor in static fields;
 * getInstance is the only public member and creates the instance on first call under a lock.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

public class NotificationPrefs {
    private static NotificationPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private NotificationPrefs() {
        preferences = BobbleApp.getInstance().getSharedPreferences("bobble_notification", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized NotificationPrefs getInstance() {
        if (instance == null) {
            instance = new NotificationPrefs();
        }
        return instance;
    }
}
