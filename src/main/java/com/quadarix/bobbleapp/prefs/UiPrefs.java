/*
 * Keeps keyboard UI state in the private "ai_ui_prefs" file: search toggles, selected tab
 * positions, view and share counters, prompt flags and the content-update prompt schedule. Getters
 * read persisted values, while most setters only stage on the shared static editor. The increment
 * methods and setCustomisationPromptShown apply at once, which also persists anything else staged
 * by then.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.DebugLog;

public class UiPrefs {
    private static UiPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    /**
     * Lint is silenced because the editor stays open for later apply() calls.
     */
    @SuppressLint("CommitPrefEdits")
    private UiPrefs() {
        preferences = BobbleApp.getInstance().getSharedPreferences("ai_ui_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Lazily builds the only instance under a lock, so there is never a second editor.
     */
    public static synchronized UiPrefs getInstance() {
        if (instance == null) {
            instance = new UiPrefs();
        }
        return instance;
    }

    public boolean isStickerSearch() {
        return preferences.getBoolean("sticker_search", false);
    }

    public void setStickerSearch(boolean status) {
        editor.putBoolean("sticker_search", status);
    }

    public boolean isGifSearch() {
        return preferences.getBoolean("gif_search", false);
    }

    public void setGifSearch(boolean status) {
        editor.putBoolean("gif_search", status);
    }

    public void setMovieGifSearch(boolean status) {
        editor.putBoolean("movie_gif_search", status);
    }

    public boolean isMovieGifSearch() {
        return preferences.getBoolean("movie_gif_search", false);
    }

    /**
     * Defaults to true, unlike the other flags here, which default to false.
     */
    public boolean isKeyboardPromotionalOffersIcon() {
        return preferences.getBoolean("enableKeyboardPromotionalOffersIcon", true);
    }

    public void setKeyboardPromotionalOffersIcon(boolean status) {
        editor.putBoolean("enableKeyboardPromotionalOffersIcon", status);
    }

    /**
     * Returns 0 until the first recorded share.
     */
    public long getStickerShareCount() {
        return preferences.getLong("sticker_share_count", 0);
    }

    /**
     * Reads the persisted count, adds 1 and applies. A value for this key that is staged but not
     * yet applied is not visible to the getter, so the persisted count plus 1 overwrites it.
     */
    public void incrementStickerShareCount() {
        editor.putLong("sticker_share_count", getStickerShareCount() + 1);
        apply();
    }

    /**
     * Does the same as incrementStickerShareCount, e.g. a stored 3 becomes 4.
     */
    public void recordStickerShare() {
        editor.putLong("sticker_share_count", getStickerShareCount() + 1);
        apply();
    }

    public void setCustomThemeCreated(boolean customThemeCreated) {
        editor.putBoolean("is_custom_theme_created", customThemeCreated);
    }

    public void setCurrentStickerPosition(int position) {
        editor.putInt("currentStickerPosition", position);
    }

    /**
     * Defaults differ: sticker and GIF positions start at 1, the movie GIF position at 0.
     */
    public int getCurrentStickerPosition() {
        return preferences.getInt("currentStickerPosition", 1);
    }

    public int getCurrentGifPosition() {
        return preferences.getInt("currentGifPosition", 1);
    }

    public void setCurrentGifPosition(int position) {
        editor.putInt("currentGifPosition", position);
    }

    public int getCurrentMovieGifPosition() {
        return preferences.getInt("currentMovieGifPosition", 0);
    }

    public void setCurrentMovieGifPosition(int position) {
        editor.putInt("currentMovieGifPosition", position);
    }

    public long getStickerSettingViewCount() {
        return preferences.getLong("sticker_setting_view_count", 0);
    }

    public long getGifSettingViewCount() {
        return preferences.getLong("gif_setting_view_count", 0);
    }

    public void setStickerSettingViewCount(long count) {
        editor.putLong("sticker_setting_view_count", count);
    }

    public void setGifSettingViewCount(long count) {
        editor.putLong("gif_setting_view_count", count);
    }


    /**
     * Same read-add-apply steps as the share count: with 5 stored the result is 6. A value staged
     * with setStickerSettingViewCount but not yet applied is ignored and replaced.
     */
    public void incrementStickerSettingViewCount() {
        long currentStickerCount = getStickerSettingViewCount();
        setStickerSettingViewCount(currentStickerCount + 1);
        apply();
    }


    public void incrementGifSettingViewCount() {
        long currentGifCount = getGifSettingViewCount();
        setGifSettingViewCount(currentGifCount + 1);
        apply();
    }

    public boolean isEmojiViewLoadedOnce() {
        return preferences.getBoolean("is_emoji_view_loaded_once", false);
    }

    public void setEmojiViewLoadedOnce(boolean status) {
        editor.putBoolean("is_emoji_view_loaded_once", status);
    }

    public boolean isCustomisationPromptShown() {
        return preferences.getBoolean("customisation_prompt_shown", false);
    }

    /**
     * Applies at once, taking any staged UI values with it.
     */
    public void setCustomisationPromptShown(boolean status) {
        editor.putBoolean("customisation_prompt_shown", status);
        editor.apply();
    }

    public void setContentUpdatePromptsLastResponseTime(long lastResponseTime) {
        editor.putLong("content_update_prompts_last_response_time", lastResponseTime);
    }

    /**
     * Returns 0 when no response time has been stored.
     */
    public long getContentUpdatePromptsLastResponseTime() {
        return preferences.getLong("content_update_prompts_last_response_time", 0);
    }

    /**
     * Defaults to 21600 when unset, the same number the six-hour API intervals use.
     */
    public long getContentUpdatePromptsApiInterval() {
        return preferences.getLong("content_update_prompts_api_interval", 21600L);
    }

    public void setContentUpdatePromptsApiInterval(long interval) {
        editor.putLong("content_update_prompts_api_interval", interval);
    }

    /**
     * Persists all staged values and logs through DebugLog's error channel each time.
     */
    public void apply() {
        if (editor != null) {
            DebugLog.logError("UIPrefs", "UIPrefs apply");
            editor.apply();
        }
    }
}
