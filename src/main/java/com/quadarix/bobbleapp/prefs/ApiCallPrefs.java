/*
 * Keeps API scheduling data in the private "ai_api_call_prefs" file: when each content call last
 * ran and how long to wait between calls, plus two size limits. The calls covered are config,
 * installed apps, sticker packs, GIF packs and movie GIF packs. Getters read persisted values;
 * setters only stage on the shared static editor until apply() persists them together.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.DebugLog;

public class ApiCallPrefs {
    private static ApiCallPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    /**
     * The lint warning is silenced because the editor opened here stays open and is committed
     * later through apply().
     */
    @SuppressLint("CommitPrefEdits")
    private ApiCallPrefs() {
        preferences = BobbleApp.getInstance().getSharedPreferences("ai_api_call_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Lazily builds the single instance; synchronized so concurrent first calls cannot create two
     * editors.
     */
    public static synchronized ApiCallPrefs getInstance() {
        if (instance == null) {
            instance = new ApiCallPrefs();
        }
        return instance;
    }

    /**
     * Returns 0 when no config call time has been stored.
     */
    public long getLastConfigCallTimestamp() {
        return preferences.getLong("last_config_call_timestamp", 0);
    }

    public void setLastConfigCallTimestamp(long timestamp) {
        editor.putLong("last_config_call_timestamp", timestamp);
    }

    /**
     * Defaults to 6 * 60 * 60 = 21600, six hours counted in seconds, when unset.
     */
    public long getKbRequestLanguageApiRequestInterval() {
        return preferences.getLong("kb_request_language_api_request_interval", 6 * 60 * 60); // every 6 hours
    }

    public void setKbRequestLanguageApiRequestInterval(long interval) {
        editor.putLong("kb_request_language_api_request_interval", interval);
    }

    /**
     * Defaults to 2 * 24 * 60 * 60 = 172800 seconds, two days.
     */
    public long getInstalledAppsApiRequestInterval() {
        return preferences.getLong("installed_apps_api_request_interval", 2 * 24 * 60 * 60);//default two days
    }

    public void setInstalledAppsApiRequestInterval(long interval) {
        editor.putLong("installed_apps_api_request_interval", interval);
    }

    public long getLastInstalledAppsCallTimestamp() {
        return preferences.getLong("last_installed_apps_call_timestamp", 0);
    }

    public void setLastInstalledAppsCallTimestamp(long timestamp) {
        editor.putLong("last_installed_apps_call_timestamp", timestamp);
    }

    public long getLastGifPacksCallTimestamp() {
        return preferences.getLong("last_gif_packs_call_timestamp", 0);
    }

    /**
     * Returns 49 until the key is stored; no method here writes it.
     */
    public int getOtfStickerMaxLength() {
        return preferences.getInt("otf_stcker_max_length", 49);
    }

    public void setLastGifPacksCallTimestamp(long timestamp) {
        editor.putLong("last_gif_packs_call_timestamp", timestamp);
    }

    /**
     * Same 21600-second default as the keyboard-language interval; the movie GIF and sticker pack
     * intervals below use it too.
     */
    public long getDefaultGifPacksApiRequestInterval() {
        return preferences.getLong("default_gif_packs_api_request_interval", 6 * 60 * 60); // every 6 hours
    }

    public long getDefaultMovieGifPacksApiRequestInterval() {
        return preferences.getLong("default_movie_gif_packs_api_request_interval", 6 * 60 * 60); // every 6 hours
    }

    public long getDefaultStickerPacksApiRequestInterval() {
        return preferences.getLong("default_sticker_packs_api_request_interval", 6 * 60 * 60); // every 6 hours
    }

    public long getLastStickerPacksCallTimestamp() {
        return preferences.getLong("last_sticker_packs_call_timestamp", 0);
    }

    public void setLastStickerPacksCallTimestamp(long timestamp) {
        editor.putLong("last_sticker_packs_call_timestamp", timestamp);
    }

    public long getLastMovieGifPacksCallTimestamp() {
        return preferences.getLong("last_movie_gif_packs_call_timestamp", 0);
    }

    public void setLastMovieGifPacksCallTimestamp(long timestamp) {
        editor.putLong("last_movie_gif_packs_call_timestamp", timestamp);
    }

    /**
     * Returns 24 until the key is stored; no method here writes it.
     */
    public int getContentTagMaxSize() {
        return preferences.getInt("content_tag_max_size", 24);
    }

    /**
     * Persists every value staged by the setters above in one write, and logs through DebugLog's
     * error channel each time it runs.
     */
    public void apply() {
        if (editor != null) {
            DebugLog.logError(ApiCallPrefs.class.getSimpleName(), "ApiCallPrefs apply");
            editor.apply();
        }
    }
}
