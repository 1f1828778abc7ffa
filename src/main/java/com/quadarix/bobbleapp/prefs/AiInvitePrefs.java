/*
 * Lazily creates one shared handle on the "ai_invite_prefs" preferences file and reads the invite
 * share text from it. When no text has been stored, it falls back to a fixed store link.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.helpers.AppUtils;

import com.quadarix.bobbleapp.BobbleApp;

public class AiInvitePrefs {

    /**
     * Static and assigned only by the private constructor, so it stays null until getInstance()
     * first runs.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static AiInvitePrefs instance = null;

    @SuppressLint("CommitPrefEdits")
    private AiInvitePrefs() {
        prefs = AppUtils.getSharedPreferences(BobbleApp.getInstance(), "ai_invite_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized AiInvitePrefs getInstance() {
        if (instance == null) {
            instance = new AiInvitePrefs();
        }
        return instance;
    }

    public String getDefaultInviteShareText() {
        return prefs.getString("default_app_invite_share_text",
                "https://play.google.com/store/apps/details?id=com.mint.keyboard");
    }
}
