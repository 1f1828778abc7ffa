/*
 * Keeps a singleton over the "ai_emoji_prefs" file and turns the JSON string stored under
 * "recent_emoticons" into a list of Emoji objects, using the app's shared Gson instance.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.quadarix.bobbleapp.BobbleApp;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AiEmojiPrefs {

    private static AiEmojiPrefs instance = null;

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;


    @SuppressLint("CommitPrefEdits")
    private AiEmojiPrefs(){
        prefs = BobbleApp.getInstance().getSharedPreferences("ai_emoji_prefs",ContextWrapper.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized AiEmojiPrefs getInstance() {
        if(instance == null) {
            instance = new AiEmojiPrefs();
        }
        return instance;
    }

    private String getRecentEmoticons(){
        return prefs.getString("recent_emoticons","");
    }

    /**
     * A missing key yields "", which Gson parses to null, so the method returns a new empty list
     * instead. Any other result is whatever Gson built, and malformed JSON is not caught here.
     */
    public List<Emoji> getRecentEmojis() {
        List<Emoji> recentEmojis = BobbleApp.getInstance().getGson().fromJson(getRecentEmoticons(),new TypeToken<List<Emoji>>() {}.getType());
       if(recentEmojis == null) recentEmojis = new ArrayList<>();
        return recentEmojis;
    }
}
