/*
 * Lazily creates one shared handle on the "font_replies_prefs" file. The file holds font-reply
 * state: notification counts and text, category and tab choices, two background colours, API call
 * timing and a head-creation prompt stored as JSON. Getters read the file directly and fall back
 * to fixed defaults. Setters write through one static editor, and only some of them call apply()
 * themselves; the rest just stage a change. A staged change is written by a later applyEdits() or
 * by any applying setter, because every apply() on the shared editor also writes whatever else is
 * staged.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.HeadPromptSettings;
import com.quadarix.bobbleapp.util.DebugLog;

import app.helpers.AppUtils;

public class FontRepliesPrefs {
    private static FontRepliesPrefs instance = null;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private FontRepliesPrefs() {
        prefs = AppUtils.getSharedPreferences(BobbleApp.getInstance(), "font_replies_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized FontRepliesPrefs getInstance() {
        if (instance == null) {
            instance = new FontRepliesPrefs();
        }
        return instance;
    }

    /**
     * Returns the shared editor itself. Any edit made through it is written by the next apply()
     * from any setter here, or by applyEdits().
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public String getSavedCategories() {
        return prefs.getString("saved_categories", "");
    }

    public long getLastApiCalledTime() {
        return prefs.getLong("lastTimeApiCalledSuccessfully0", 0);
    }

    /**
     * When nothing is stored, the default is 6 * 60 * 60 = 21600.
     */
    public long getEmojiStickerApiInterval() {
        return prefs.getLong("emojiStickerDetailsAPIInterval0", 6 * 60 * 60);
    }

    /**
     * Defaults to true, so on a fresh file the popup counts as already shown.
     */
    public boolean isMainPopupShown() {
        return prefs.getBoolean("mainPopupShownFontReplies", true);
    }

    public int getNotificationShownCount() {
        return prefs.getInt("notificationShownCountFontReplies", 0);
    }

    public String getBackgroundColorOne() {
        return prefs.getString("backgroundColorOne", "#9863B4");
    }

    public String getBackgroundColorTwo() {
        return prefs.getString("backgroundColorTwo", "#9863B4");
    }

    public int getNotificationMaxCount() {
        return prefs.getInt("notificationMaxCountFontReplies", 1);
    }

    public String getNotificationText() {
        return prefs.getString("notificationText", "");
    }

    public boolean isFontsUser() {
        return prefs.getBoolean("didThePersonUsedFontsOrHeIsGoat", false);
    }

    public int getLastTabUsed() {
        return prefs.getInt("lastTabUsedInReplies", 0);
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON cannot be parsed. A parse
     * failure is logged, not thrown.
     */
    public HeadPromptSettings getHeadCreationPrompt() {
        String json = prefs.getString("head_creation_prompt", null);

        try {
            return json == null ? null : BobbleApp.getInstance().getGson().fromJson(json, HeadPromptSettings.class);
        } catch (Exception e) {
            DebugLog.logException(e);
            return null;
        }
    }

    public int getHeadPromptCount() {
        return prefs.getInt("head_prompt_count", 0);
    }

    /**
     * Takes the stored count, adds one and applies at once, so a stored 2 becomes 3 on disk.
     */
    public void incrementHeadPromptCount() {
        editor.putInt("head_prompt_count", getHeadPromptCount() + 1).apply();
    }

    public int getLastShownHeadPromptKb() {
        return prefs.getInt("last_shown_head_prompt_kb_session", 0);
    }

    /**
     * Writes every change staged by the setters that do not apply on their own, such as
     * setNotificationText, setSavedCategories and setLastApiCalledTime.
     */
    public void applyEdits() {
        if (editor != null) editor.apply();
    }

    public void setBackgroundColorOne(String colorOne) {
        editor.putString("backgroundColorOne", colorOne);
        editor.apply();
    }

    public void setBackgroundColorTwo(String colorTwo) {
        editor.putString("backgroundColorTwo", colorTwo);
        editor.apply();
    }

    /**
     * Only stages the value on the shared editor. It is written by the next apply().
     */
    public void setRepeatNotificationSessionCount(int count) {
        editor.putInt("repeatNotificationSessionCountFontReplies", count);
    }

    public void setLastTabUsed(int index) {
        editor.putInt("lastTabUsedInReplies", index);
        editor.apply();
    }

    public void setLastShownHeadPromptKb(int session) {
        editor.putInt("last_shown_head_prompt_kb_session", session).apply();
    }

    /**
     * Only stages the text. Until some apply() runs, getNotificationText still returns the old
     * value.
     */
    public void setNotificationText(String text) {
        editor.putString("notificationText", text);
    }

    public void setSavedCategories(String categories) {
        editor.putString("saved_categories", categories);
    }

    public void setNotificationMaxCount(int count) {
        editor.putInt("notificationMaxCountFontReplies", count);

    }

    public void setNotificationTimeout(int time) {
        editor.putInt("notificationTimeoutFontReplies", time);
    }

    /**
     * Stores the string exactly as given. It is parsed only when getHeadCreationPrompt reads it,
     * so malformed JSON shows up there as null.
     */
    public void setHeadCreationPrompt(String setting) {
        editor.putString("head_creation_prompt", setting).apply();
    }

    /**
     * Only stages the time. Until an apply() runs, getLastApiCalledTime keeps returning the
     * previous value, which is 0 on a fresh file.
     */
    public void setLastApiCalledTime(long millisec) {
        editor.putLong("lastTimeApiCalledSuccessfully0", millisec);
    }

    public void setFontsUser(boolean state) {
        editor.putBoolean("didThePersonUsedFontsOrHeIsGoat", state);
        editor.apply();
    }

    /**
     * Only stages the flag, like setNotificationMaxCount and setNotificationTimeout. The caller
     * must apply for it to persist.
     */
    public void setMainPopupShown(boolean state) {
        editor.putBoolean("mainPopupShownFontReplies", state);
    }

    public void setNotificationShownCount(int count) {
        editor.putInt("notificationShownCountFontReplies", count);
        editor.apply();
    }
}
