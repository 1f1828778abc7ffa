/*
 * Lazily creates one shared handle on the "bobble_keyboard" file, which holds keyboard state. This
 * includes screen and device sizes, session counters, emoji and mic education flags,
 * voice-language choices, toast counts, proximity sync flags and emoji data stored as JSON.
 * Getters read the file with fixed defaults, and many of them log each call. All setters share one
 * static editor. Most setters only stage a change and rely on a later apply(), which writes
 * everything staged at once. The session counters, setAnyLastPromptSessionNumber,
 * setFirstKeyboardOpenLogged and clearDeprecatedEmojiPrefs apply immediately. The deprecated emoji
 * accessors read older JSON formats, and clearDeprecatedEmojiPrefs removes their keys.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.helpers.AppUtils;

import com.android.inputmethod.latin.emoji.CategoryEmojiMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.DeprecatedModels;
import com.quadarix.bobbleapp.util.DebugLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeyboardPrefs {

    private static KeyboardPrefs instance = null;
    /**
     * Static and assigned only by the private constructor, so every caller shares one file handle
     * and one editor.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private KeyboardPrefs() {
        prefs = AppUtils.getSharedPreferences(BobbleApp.getInstance(), "bobble_keyboard", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Returns the raw JSON of the older recent-emoji list. It is empty when unset or after
     * clearDeprecatedEmojiPrefs.
     */
    @Deprecated
    public String getRecentEmojisJson() {
        return prefs.getString("recent_emojis", "");
    }

    private String getWordSuggestedLoaderEmojisJson() {
        return prefs.getString("word_suggested_loader_emojis", "");
    }

    public synchronized static KeyboardPrefs getInstance() {
        if (instance == null) {
            instance = new KeyboardPrefs();
        }
        return instance;
    }

    public int getAnyLastPromptSessionNumber() {
        return prefs.getInt("any_last_prompt_session_number", 0);
    }

    /**
     * Returns a new HashSet. The set returned by getStringSet must not be modified, so the copy is
     * what lets callers change the result freely.
     */
    public Set<String> getBackwardCompatibleEmojiApps() {
        return new HashSet<String>(prefs.getStringSet("backwardCompatibleEmojiApps", new HashSet<String>()));
    }

    public boolean isFirstKeyboardOpenLogged() {
        return prefs.getBoolean("is_first_keyboard_open_logged", false);
    }

    /**
     * Writes every change staged through the shared editor, including changes left by other
     * setters in this class.
     */
    public void apply() {
        if (editor != null) {
            DebugLog.logDebug("KeyboardPref", "KeyboardPref apply");
            editor.apply();
        }
    }

    /**
     * This and the other three size getters return 0 until the matching setter's value has been
     * applied.
     */
    public int getDeviceHeight() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref getDeviceHeight");
        return prefs.getInt("deviceHeight", 0);
    }

    public int getDeviceWidth() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref getDeviceWidth");
        return prefs.getInt("deviceWidth", 0);
    }

    public int getScreenHeight() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref getScreenHeight");
        return prefs.getInt("screenHeight", 0);
    }

    public int getScreenWidth() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref getScreenWidth");
        return prefs.getInt("screenWidth", 0);
    }

    /**
     * Always returns true and reads no stored key.
     */
    public boolean isEnabled() {
        return true;
    }

    public boolean isEmojiEducationShown() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref getEmojiEducationShown");
        return prefs.getBoolean("emojiEducationShown", false);
    }

    public int getKeyboardSessionsVersionSpecific() {
        return prefs.getInt("KEYBOARD_SESSIONS_VERSION_SPECIFIC", 0);
    }

    /**
     * Goes through setKeyboardSessionsVersionSpecific, which applies on its own. For example, a
     * stored 4 becomes 5 and is written at once.
     */
    public void incrementKeyboardSessionsVersionSpecific() {
        setKeyboardSessionsVersionSpecific(getKeyboardSessionsVersionSpecific() + 1);
        apply();
    }

    public int getKeyboardEmojisUsedTopRow() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref getKeyboardEmojisUsedTopRow");
        return prefs.getInt("keyboardEmojisUsedTopRow", 0);
    }

    @Deprecated
    public String getRecentEmoticons() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref getRecentEmoticons");
        return prefs.getString("recentEmoticons", "");
    }

    /**
     * Decodes the "recent_emojis" JSON list. A missing or empty value makes Gson return null,
     * which is replaced with an empty list. Any parse error also gives an empty list.
     */
    @Deprecated
    public List<DeprecatedModels.EmojiOld> getRecentEmojiOldList() {
        try {
            Type listType = new TypeToken<List<DeprecatedModels.EmojiOld>>() {
            }.getType();
            List<DeprecatedModels.EmojiOld> emojiList = BobbleApp.getInstance().getGson().fromJson(getRecentEmojisJson(), listType);
            if (emojiList == null)
                emojiList = new ArrayList<>();
            return emojiList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Uses the same decode as getRecentEmojiOldList but keeps only each item's getValue(), in
     * stored order. An unset value or a parse error gives an empty list.
     */
    @Deprecated
    public List<String> getRecentEmojiList() {
        try {
            Type listType = new TypeToken<List<DeprecatedModels.EmojiOld>>() {
            }.getType();
            Gson gson = BobbleApp.getInstance().getGson();
            String json = getRecentEmojisJson();
            List<DeprecatedModels.EmojiOld> emojiList = gson.fromJson(json, listType);
            List<String> recentEmojiList = new ArrayList<>();
            if (emojiList == null) {
                return new ArrayList<>();
            }
            for (DeprecatedModels.EmojiOld emoji : emojiList) {
                recentEmojiList.add(emoji.getValue());
            }
            return recentEmojiList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Removes the older emoji keys in one applied edit. After this, the deprecated getters return
     * empty values. The apply() also writes anything else staged on the shared editor.
     */
    public void clearDeprecatedEmojiPrefs() {
        editor.remove("suggested_loader_emojis");
        editor.remove("emoji_category");
        editor.remove("unicode_loader_emojis");
        editor.remove("recentEmoticons");
        editor.remove("recent_emojis");
        editor.apply();
    }

    @Deprecated
    public String getSuggestedLoaderEmojis() {
        return prefs.getString("suggested_loader_emojis", "");
    }

    /**
     * An empty or missing value gives a new, empty CategoryEmojiMap. Malformed stored JSON is not
     * caught here and propagates from Gson.
     */
    public CategoryEmojiMap getWordSuggestedLoaderEmojis() {
        Type categoryEmojiContainerType = new TypeToken<CategoryEmojiMap>() {
        }.getType();
        CategoryEmojiMap emojiMapContainer = BobbleApp.getInstance().getGson().fromJson(getWordSuggestedLoaderEmojisJson(), categoryEmojiContainerType);

        if (emojiMapContainer == null)
            emojiMapContainer = new CategoryEmojiMap();
        return emojiMapContainer;
    }

    public boolean isMicLanguageChooserUsed() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref isMicViewAccessedOnce");
        return prefs.getBoolean("recentMicLanguageChooser", false);
    }

    public boolean isMicClicked() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref isMicClickedOnce");
        return prefs.getBoolean("recentMicClicked", false);
    }

    public boolean isMicEducationShown() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref isMicEducationShownOnce");
        return prefs.getBoolean("recentMicEducationShown", false);
    }

    public String getSelectedVoiceLanguage() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref getSelectedVoiceLanguage");
        // Uses the same default as getMultipleSelectionVoiceLanguage, so both return the same
        // value on a fresh file.
        return prefs.getString("recentMicSelectedLanguage", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd, English");
    }

    public String getMultipleSelectionVoiceLanguage() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref getMultipleSelectionVoiceLanguage");
        return prefs.getString("recentMicMultipleSelectedLanguage", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd, English");
    }

    public String getLivAiConfigLanguages() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref getLivAiConfigLanguages");
        // When nothing is stored, returns a built-in JSON array of two language entries. Each
        // entry carries identifiers, display names and prompt strings. setLivAiConfigLanguages
        // replaces it once applied.
        return prefs.getString("LIV_AI_CONFIG_LANGUAGES",
                "[\n" +
                        "        {\n" +
                        "            \"description\": \"How are you?\",\n" +
                        "            \"latinLanguage\": false,\n" +
                        "            \"liveaiIdentifier\": \"EN\",\n" +
                        "            \"longName\": \"English\",\n" +
                        "            \"noInternet\": \"Please connect to internet\",\n" +
                        "            \"pause\": \"Tap to pause\",\n" +
                        "            \"processing\": \"Processing\",\n" +
                        "            \"retry\": \"Try again\",\n" +
                        "            \"shortName\": \"English\",\n" +
                        "            \"speak\": \"Tap to speak\",\n" +
                        "            \"googleSpeechIdentifier\": \"EN\",\n" +
                        "            \"speakNow\": \"Speak now\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"description\": \"\u0b8e\u0baa\u0bcd\u0baa\u0b9f\u0bbf \u0b87\u0bb0\u0bc1\u0b95\u0bcd\u0b95\u0bbf\u0bb1\u0bc0\u0bb0\u0bcd\u0b95\u0bb3\u0bcd?\",\n" +
                        "            \"latinLanguage\": false,\n" +
                        "            \"liveaiIdentifier\": \"TA\",\n" +
                        "            \"longName\": \"\u0ba4\u0bae\u0bbf\u0bb4\u0bcd\",\n" +
                        "            \"noInternet\": \"\u0b87\u0ba3\u0bc8\u0baf \u0b87\u0ba3\u0bc8\u0baf\u0bb5\u0bc1\u0bae\u0bcd\",\n" +
                        "            \"pause\": \"\u0b87\u0b9f\u0bc8\u0ba8\u0bbf\u0bb1\u0bc1\u0ba4\u0bcd\u0ba4 \u0ba4\u0b9f\u0bcd\u0b9f\u0bb5\u0bc1\u0bae\u0bcd\",\n" +
                        "            \"processing\": \"\u0b9a\u0bc6\u0baf\u0bb2\u0bbe\u0b95\u0bcd\u0b95\",\n" +
                        "            \"retry\": \"\u0bae\u0bc0\u0ba3\u0bcd\u0b9f\u0bc1\u0bae\u0bcd \u0bae\u0bc1\u0baf\u0bb1\u0bcd\u0b9a\u0bbf \u0b9a\u0bc6\u0baf\u0bcd\",\n" +
                        "            \"shortName\": \"\u0ba4\u0bae\u0bbf\u0bb4\u0bcd\",\n" +
                        "            \"speak\": \"\u0baa\u0bc7\u0b9a \u0ba4\u0b9f\u0bcd\u0b9f\u0bb5\u0bc1\u0bae\u0bcd\",\n" +
                        "            \"googleSpeechIdentifier\": \"TA\",\n" +
                        "            \"speakNow\": \"\u0b87\u0baa\u0bcd\u0baa\u0bc7\u0bbe\u0ba4\u0bc1 \u0baa\u0bc7\u0b9a\u0bc1\"\n" +
                        "        }\n" + "]");
    }

    public int getLivAiEducationSessionCount() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref getLivAiEducationSessionCount");
        // Defaults to 3 when nothing is stored.
        return prefs.getInt("LIV_AI_EDUCATION_SESSION_COUNT", 3);
    }

    public int getKeyboardSessions() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref getKeyboardSessions");
        return prefs.getInt("KEYBOARD_SESSIONS", 0);
    }

    /**
     * Reads the count straight from the file, adds one and applies, so 0 becomes 1 on first use.
     */
    public void incrementKeyboardSessionCount() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref incrementKeyboardSessionCount");
        editor.putInt("KEYBOARD_SESSIONS", prefs.getInt("KEYBOARD_SESSIONS", 0) + 1);
        editor.apply();
    }

    public int getMaxEmojiCount() {
        DebugLog.logDebug("KeyboardPref","KeyboardPref getMaxEmojiCount");
        // Defaults to 8 when nothing is stored.
        return prefs.getInt("max_emoji_count", 8);
    }

    /**
     * Only stages the value. Until apply() runs, getMaxEmojiCount still returns the old value or
     * 8.
     */
    public void setMaxEmojiCount(int count) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref putMaxEmojiCount");
        editor.putInt("max_emoji_count", count);
    }

    /**
     * Only stages the height, like the other size setters. getScreenHeight sees the new value only
     * after apply().
     */
    public void setScreenHeight(int height) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref putScreenHeight");
        editor.putInt("screenHeight", height);
    }

    public void setScreenWidth(int width) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref putScreenWidth");
        editor.putInt("screenWidth", width);
    }

    /**
     * Applies at once, which also writes anything else staged on the shared editor.
     */
    public void setKeyboardSessionsVersionSpecific(int sessions) {
        editor.putInt("KEYBOARD_SESSIONS_VERSION_SPECIFIC", sessions);
        editor.apply();
    }

    public void setKeyboardEmojisUsedTopRow(int emojis) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref putKeyboardEmojisUsedTopRow");
        editor.putInt("keyboardEmojisUsedTopRow", emojis);
    }

    public void setLivAiEducationSessionCount(int count) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref putLivAiEducationSessionCount");
        editor.putInt("LIV_AI_EDUCATION_SESSION_COUNT", count);
    }

    /**
     * Applies at once, so the new session number is written even if no later apply() follows.
     */
    public void setAnyLastPromptSessionNumber(int anyLastPromptSessionNumber) {
        editor.putInt("any_last_prompt_session_number", anyLastPromptSessionNumber);
        apply();
    }

    public void setDeviceHeight(int height) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref putDeviceHeight");
        editor.putInt("deviceHeight", height);
    }

    public void setDeviceWidth(int width) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref putDeviceWidth");
        editor.putInt("deviceWidth", width);
    }

    /**
     * This and the other flag setters below that do not call apply() only stage their value, and
     * persist with the next apply().
     */
    public void setMicClicked(boolean state) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref putIsMicClickedOnce");
        editor.putBoolean("recentMicClicked", state);
    }

    public boolean isEmojiClicked() {
        return prefs.getBoolean("emojiClicked", false);
    }

    public void setEmojiClicked(boolean state) {
        editor.putBoolean("emojiClicked", state);
    }

    public void setMicEducationShown(boolean state) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref putIsMicEducationShownOnce");
        editor.putBoolean("recentMicEducationShown", state);
    }

    /**
     * Applies at once, so the flag is written even if nothing else applies afterwards.
     */
    public void setFirstKeyboardOpenLogged(boolean flag) {
        editor.putBoolean("is_first_keyboard_open_logged", flag);
        apply();
    }

    public void setEmojiEducationShown(boolean state) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref putEmojiEducationShown");
        editor.putBoolean("emojiEducationShown", state);
    }

    public void setMicLanguageChooserUsed(boolean state) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref putIsMicViewAccessedOnce");
        editor.putBoolean("recentMicLanguageChooser", state);
    }

    public void setLivAiConfigLanguages(String configLanguagesJson) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref putLivAiConfigLanguages");
        editor.putString("LIV_AI_CONFIG_LANGUAGES", configLanguagesJson);
    }

    /**
     * The key is built from toastId. Any exception from getInt, such as a non-integer stored under
     * the key, is logged and treated as 0.
     */
    public int getToastDisplayCount(String toastId) {
        DebugLog.logDebug("keyboardPref getToastDisplayCount");
        try {
            return prefs.getInt("toastDisplayCount_" + toastId, 0);
        } catch (Exception e) {
            DebugLog.logDebug("exception thrown in getToastDisplayCount");
            DebugLog.logException(e);
            return 0;
        }
    }

    /**
     * Serialises with the app's Gson into the same key that the deprecated recent-emoji readers
     * decode. It only stages the value.
     */
    @Deprecated
    public void setRecentEmojis(List<DeprecatedModels.EmojiOld> emojis) {
        editor.putString("recent_emojis", BobbleApp.getInstance().getGson().toJson(emojis));
    }

    public void setMultipleSelectionVoiceLanguage(String languages) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref putMultipleSelectionVoiceLanguage");
        editor.putString("recentMicMultipleSelectedLanguage", languages);
    }

    /**
     * Uses its own Gson with complex map key serialisation, so maps whose keys are objects are
     * written as arrays of key-value entries rather than through the keys' toString.
     */
    @Deprecated
    public void setSuggestedLoaderEmojis(DeprecatedModels.EmojiByFrequencyMapOld suggestedLoaderEmojis) {
        Gson g = new GsonBuilder().enableComplexMapKeySerialization().create();
        Type emojiByFrequencyMapType = new TypeToken<DeprecatedModels.EmojiByFrequencyMapOld>() {
        }.getType();
        String jsonString = g.toJson(suggestedLoaderEmojis, emojiByFrequencyMapType);
        editor.putString("suggested_loader_emojis", jsonString);
    }

    /**
     * Only stages the JSON. getWordSuggestedLoaderEmojis decodes it with the app's Gson after
     * apply().
     */
    public void setWordSuggestedLoaderEmojis(CategoryEmojiMap suggestedLoaderEmojis) {
        editor.putString("word_suggested_loader_emojis", BobbleApp.getInstance().getGson().toJson(suggestedLoaderEmojis));
    }

    public void setSelectedVoiceLanguage(String languages) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref putSelectedVoiceLanguage");
        editor.putString("recentMicSelectedLanguage", languages);
    }

    /**
     * Stages the count under the same key that getToastDisplayCount reads. It is written on the
     * next apply().
     */
    public void setToastDisplayCount(String toastId, int count) {
        DebugLog.logDebug("keyboardPref putToastDisplayCount");
        try {
            editor.putInt("toastDisplayCount_" + toastId, count);
        } catch (Exception e) {
            DebugLog.logDebug("exception thrown in putToastDisplayCount");
            DebugLog.logException(e);
        }
    }

    /**
     * The key joins all four arguments with underscores, so 5, 0, 1 and "en" give
     * "proximity_synced_5_0_1_en". Combinations that were never set read as false.
     */
    public boolean isProximityInfoSynced(int xmlId, int keyboard_index, int keyboard_mode_index_portrait, String locale) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref isProximityInfoSynced");
        return prefs.getBoolean("proximity_synced_" + xmlId + "_" + keyboard_index + "_" + keyboard_mode_index_portrait + "_" + locale, false);
    }

    /**
     * Must build exactly the same key as isProximityInfoSynced, or the flag will never be found.
     * It only stages the value.
     */
    public void setProximityInfoSynced(int xmlId, int keyboard_index, int keyboard_mode_index_portrait, String locale, boolean state) {
        DebugLog.logDebug("KeyboardPref","KeyboardPref putProximityInfoSynced");
        editor.putBoolean("proximity_synced_" + xmlId + "_" + keyboard_index + "_" + keyboard_mode_index_portrait + "_" + locale, state);
    }

    /**
     * Only stages the set. It is read back later through getBackwardCompatibleEmojiApps as a new
     * HashSet.
     */
    public void setBackwardCompatibleEmojiApps(HashSet<String> packageNames) {
        editor.putStringSet("backwardCompatibleEmojiApps", packageNames);
    }
}
