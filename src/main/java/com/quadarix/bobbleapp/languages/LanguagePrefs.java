/*
 * Wraps one private SharedPreferences file of keyboard language settings: the enabled layouts as
 * Gson JSON, the current language, the default English ids, the deleted-language list and merged
 * latin dictionary data. Getters read the stored values directly, while every setter only stages a
 * change on one shared Editor, so nothing is saved or seen by getters until apply() runs.
 * addDeletedLanguage keeps a pending copy, so that several calls before apply build one list
 * instead of each overwriting the last.
 */
package com.quadarix.bobbleapp.languages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

import app.helpers.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LanguagePrefs {
    /**
     * Static fields, filled by the first getInstance call; every setter writes to this one editor.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;
    private static LanguagePrefs instance;
    /**
     * The deleted list that addDeletedLanguage has staged but that is not yet applied; apply
     * clears it, so later additions start again from the stored value.
     */
    private static String pendingDeletedLanguageList;

    @SuppressLint("CommitPrefEdits")
    private LanguagePrefs() {
        BobbleApp context = BobbleApp.getInstance();
        preferences = AppUtils.getSharedPreferences(context, "ai_language_prefs", Context.MODE_PRIVATE);
        // One editor is reused for the life of the instance, so staged edits from different
        // callers are all committed by whichever apply runs next.
        editor = preferences.edit();
    }

    public static synchronized LanguagePrefs getInstance() {
        if (instance == null) {
            instance = new LanguagePrefs();
        }
        return instance;
    }

    private String getEnabledLayoutsJson() {
        return preferences.getString("enabled_layouts", "");
    }

    /**
     * Commits every staged edit: in memory at once and on disk asynchronously, as
     * SharedPreferences.apply does.
     */
    public void apply() {
        if (editor != null) {
            DebugLog.logError("LanguagePrefs","LanguagePrefs apply");
            editor.apply();
            pendingDeletedLanguageList = null;
        }
    }

    public List<LayoutsModel> getEnabledLayouts() {
        String json = getEnabledLayoutsJson();
        Type type = new com.google.gson.reflect.TypeToken<List<LayoutsModel>>() {
        }.getType();
        // Gson returns null for an empty string, which becomes an empty list here, so callers
        // never receive null.
        List<LayoutsModel> layouts = BobbleApp.getInstance().getGson().fromJson(json, type);
        if (layouts == null) {
            layouts = new ArrayList<>();
        }
        return layouts;
    }

    public boolean isLanguageSeeded() {
        return preferences.getBoolean("is_language_seeded", false);
    }

    public synchronized String getMergedLatinFileIds() {
        return preferences.getString("get_merged_latin_file_id", "1,6");
    }

    public String getDeletedLanguageList() {
        return preferences.getString("deleted_language_list", "");
    }

    /**
     * Holds a layout id: setCurrentLanguage receives one, and ActiveLanguages compares this value
     * with layout ids.
     */
    public long getCurrentLanguage() {
        return preferences.getLong("kbCurrentLanguage", 98L);
    }

    public int getDefaultEnglishLanguageId() {
        return preferences.getInt("default_english_language_id", 1);
    }

    public int getDefaultEnglishLayoutId() {
        return preferences.getInt("default_english_layout_id", 135);
    }

    /**
     * Serialises the whole list and stages it; the stored list changes only after apply().
     */
    public void setEnabledLayouts(List<LayoutsModel> enabledLayouts) {
        String json = BobbleApp.getInstance().getGson().toJson(enabledLayouts);
        editor.putString("enabled_layouts", json);
    }

    public synchronized void setMergedLatinFileIds(String ids) {
        editor.putString("get_merged_latin_file_id", ids);
    }

    public void setOnboardingEnabledLayouts(String layout) {
        editor.putString("onboarding_enabled_layouts", layout);
    }

    public void setDefaultEnglishLanguageId(int languageId) {
        editor.putInt("default_english_language_id", languageId);
    }

    /**
     * Appends to the comma-separated list, starting from the pending copy when there is one so
     * that unapplied additions are kept. Example: stored "hi", then "ta" and "bn" added before
     * apply gives "hi,ta,bn". Duplicate codes are not filtered.
     */
    public void addDeletedLanguage(String languageCode) {
        String deletedLanguageList = pendingDeletedLanguageList != null ? pendingDeletedLanguageList : getDeletedLanguageList();
        if (Utils2.isPresent(deletedLanguageList)) {
            deletedLanguageList = AppUtils.concat3(deletedLanguageList, ",", languageCode);
        } else {
            deletedLanguageList = languageCode;
        }
        editor.putString("deleted_language_list", deletedLanguageList);
        pendingDeletedLanguageList = deletedLanguageList;
    }

    public void setLanguageSeeded(boolean isLanguageSeeded) {
        editor.putBoolean("is_language_seeded", isLanguageSeeded);
    }

    /**
     * One key per language id; language 7 uses "is_emoji_mapping_updated_7".
     */
    public void setEmojiMappingUpdated(long languageId, boolean isUpdated) {
        editor.putBoolean("is_emoji_mapping_updated_" + languageId, isUpdated);
    }

    public synchronized void setMergedLatinDictVersion(int version) {
        editor.putInt("merged_latin_dict_version", version);
    }

    public void setDefaultEnglishLayoutId(int layoutId) {
        editor.putInt("default_english_layout_id", layoutId);
    }

    public void setCurrentLanguage(long layoutId) {
        editor.putLong("kbCurrentLanguage", layoutId);
    }
}
