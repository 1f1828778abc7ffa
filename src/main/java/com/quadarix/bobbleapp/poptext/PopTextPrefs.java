/*
 * Holds the pop text settings as typed key/default pairs, and reads or writes each one on a
 * SharedPreferences instance the caller passes in. Getters return the stored value, or the pair's
 * default when the key is absent. Setters open an editor, put one value and call apply. getPrefs
 * hands out the shared preferences file, which DefaultPrefsProvider creates on first use through a
 * Kotlin Lazy. The accessors never read that lazy field themselves, so they act on whichever
 * instance they are given.
 */
package com.quadarix.bobbleapp.poptext;

import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

public final class PopTextPrefs {

    // Each entry holds the preference key (first) and its default value (second).
    private static final Pair<String, Boolean> IS_WATERMARK_ENABLE = new Pair<>("IS_WATERMARK_ENABLE", Boolean.TRUE);
    private static final Pair<String, Boolean> IS_ENABLE = new Pair<>("IS_ENABLE", Boolean.TRUE);
    private static final Pair<String, Boolean> IS_KILL_SWITCH_ENABLE = new Pair<>("IS_KILL_SWITCH_ENABLE", Boolean.TRUE);
    /**
     * Read back with getLong, so it must be stored as a long; it is 0 until setLastApiCallTime
     * writes a value.
     */
    private static final Pair<String, Long> LAST_SUCCESS_API_CALL = new Pair<>("LAST_SUCCESS_API_CALL", 0L);
    /**
     * Default returned by getFetchIntervalPopText when nothing is stored; writing this key with a
     * non-long put would make getLong throw ClassCastException on the next read.
     */
    private static final Pair<String, Long> FETCH_INTERVAL_POP_TEXT = new Pair<>("FETCH_INTERVAL_POP_TEXT", 21600L);
    /**
     * The list-like string entries default to the literal text [] rather than null, so a reader
     * gets that text when nothing has been stored.
     */
    private static final Pair<String, String> SEEDED_WHITE_LISTED_WORD = new Pair<>("SEEDED_WHITE_LISTED_WORD", "[]");
    private static final Pair<String, String> SERVER_WHITE_LISTED_WORD = new Pair<>("SERVER_WHITE_LISTED_WORD", "[]");
    private static final Pair<String, String> WHITE_LISTED_WORD_URL = new Pair<>("WHITE_LISTED_WORD_URL", "");
    private static final Pair<String, String> SEEDED_POP_TEXT_DATA = new Pair<>("SEEDED_POP_TEXT_DATA", "[]");
    /**
     * The only boolean defaulting to false; the other three flags default to true.
     */
    private static final Pair<String, Boolean> POP_TEXT_SETTING_CHANGE = new Pair<>("POP_TEXT_SETTING_CHANGE", Boolean.FALSE);
    private static final Pair<String, String> CLOUD_POP_TEXT_DATA = new Pair<>("CLOUD_POP_TEXT_DATA", "[]");
    /**
     * Int defaults are boxed in the Pair and unboxed at each getInt call.
     */
    private static final Pair<String, Integer> POP_MAX_CHAR = new Pair<>("POP_MAX_CHAR", 14);
    private static final Pair<String, Integer> POP_MAX_WIDTH = new Pair<>("POP_MAX_WIDTH", 40);
    private static final Pair<String, Integer> FONT_TEXT_SIZE = new Pair<>("FONT_TEXT_SIZE", 14);
    private static final Pair<String, Integer> POPTEXT_MAX_SHOWN_COUNT = new Pair<>("POPTEXT_MAX_SHOWN_COUNT", 10);
    private static final Pair<String, Integer> POPTEXT_SESSION_COUNT = new Pair<>("POPTEXT_SESSION_COUNT", 1);
    private static final Pair<String, String> WATERMARK_URL = new Pair<>("WATERMARK_URL", "");
    /**
     * The class has no instance state, so every value lives in the preferences file and one shared
     * instance is enough.
     */
    public static final PopTextPrefs INSTANCE;
    // Lazily created preferences file backing all pop text settings.
    private static final Lazy<SharedPreferences> prefs;

    private PopTextPrefs() {
    }

    /**
     * With an empty file this returns true, the key's default, until setKillSwitchEnabled stores
     * false.
     */
    public final boolean isKillSwitchEnabled(SharedPreferences PopTextKillSwitchEnable) {
        return PopTextKillSwitchEnable.getBoolean(IS_KILL_SWITCH_ENABLE.getFirst(), IS_KILL_SWITCH_ENABLE.getSecond());
    }

    public final boolean isPopTextEnabled(SharedPreferences isPopTextEnable) {
        return isPopTextEnable.getBoolean(IS_ENABLE.getFirst(), IS_ENABLE.getSecond());
    }

    /**
     * Returns false until setPopTextSettingChanged stores true, unlike the other flags.
     */
    public final boolean isPopTextSettingChanged(SharedPreferences isPopTextSettingChangeManually) {
        return isPopTextSettingChangeManually.getBoolean(POP_TEXT_SETTING_CHANGE.getFirst(), POP_TEXT_SETTING_CHANGE.getSecond());
    }

    /**
     * Returns the stored string or [] when the key is missing.
     */
    public final String getSeededPopText(SharedPreferences seededPopTextValue) {
        return seededPopTextValue.getString(SEEDED_POP_TEXT_DATA.getFirst(), SEEDED_POP_TEXT_DATA.getSecond());
    }

    public final String getSeededWhiteListedWord(SharedPreferences SeedWhiteListedWordPopText) {
        return SeedWhiteListedWordPopText.getString(SEEDED_WHITE_LISTED_WORD.getFirst(), SEEDED_WHITE_LISTED_WORD.getSecond());
    }

    public final String getServerWhiteListedWord(SharedPreferences ServerWhiteListedWordPopText) {
        return ServerWhiteListedWordPopText.getString(SERVER_WHITE_LISTED_WORD.getFirst(), SERVER_WHITE_LISTED_WORD.getSecond());
    }

    public final String getWhiteListedWordUrl(SharedPreferences ServerWhiteListedWordURL) {
        return ServerWhiteListedWordURL.getString(WHITE_LISTED_WORD_URL.getFirst(), WHITE_LISTED_WORD_URL.getSecond());
    }

    public final String getCloudPopText(SharedPreferences cloudPopTextValue) {
        return cloudPopTextValue.getString(CLOUD_POP_TEXT_DATA.getFirst(), CLOUD_POP_TEXT_DATA.getSecond());
    }

    public final boolean isWatermarkEnabled(SharedPreferences isPopWatermarkEnable) {
        return isPopWatermarkEnable.getBoolean(IS_WATERMARK_ENABLE.getFirst(), IS_WATERMARK_ENABLE.getSecond());
    }

    /**
     * Returns 14 when unset; a value stored under this key by a non-int put would make getInt
     * throw ClassCastException.
     */
    public final int getPopMaxChar(SharedPreferences popTextMaxLimit) {
        return popTextMaxLimit.getInt(POP_MAX_CHAR.getFirst(), POP_MAX_CHAR.getSecond());
    }

    public final int getPopMaxWidth(SharedPreferences popTextWidthPercent) {
        return popTextWidthPercent.getInt(POP_MAX_WIDTH.getFirst(), POP_MAX_WIDTH.getSecond());
    }

    public final int getFontTextSize(SharedPreferences fontSizePopText) {
        return fontSizePopText.getInt(FONT_TEXT_SIZE.getFirst(), FONT_TEXT_SIZE.getSecond());
    }

    public final int getPopTextMaxShownCount(SharedPreferences popTextMaxShownCount) {
        return popTextMaxShownCount.getInt(POPTEXT_MAX_SHOWN_COUNT.getFirst(), POPTEXT_MAX_SHOWN_COUNT.getSecond());
    }

    public final int getPopTextSessionCount(SharedPreferences popTextSessionCount) {
        return popTextSessionCount.getInt(POPTEXT_SESSION_COUNT.getFirst(), POPTEXT_SESSION_COUNT.getSecond());
    }

    /**
     * Returns 0 until setLastApiCallTime has stored a time.
     */
    public final long getLastApiCallTime(SharedPreferences lastTimeApiCalledSuccessfully) {
        return lastTimeApiCalledSuccessfully.getLong(LAST_SUCCESS_API_CALL.getFirst(), LAST_SUCCESS_API_CALL.getSecond());
    }

    public final long getFetchIntervalPopText(SharedPreferences apiCallInterval) {
        return apiCallInterval.getLong(FETCH_INTERVAL_POP_TEXT.getFirst(), FETCH_INTERVAL_POP_TEXT.getSecond());
    }

    public final String getWatermarkUrl(SharedPreferences popTextShareWatermarkUrl) {
        return popTextShareWatermarkUrl.getString(WATERMARK_URL.getFirst(), WATERMARK_URL.getSecond());
    }

    /**
     * Each setter builds its own editor and applies a single key. Updating several settings
     * therefore means several separate apply calls, with nothing grouping them.
     */
    public final void setKillSwitchEnabled(SharedPreferences PopTextKillSwitchEnable, boolean value) {
        SharedPreferences.Editor editor = PopTextKillSwitchEnable.edit();
        editor.putBoolean(IS_KILL_SWITCH_ENABLE.getFirst(), value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getter on the same instance already sees the new value.
        editor.apply();
    }

    public final void setPopTextEnabled(SharedPreferences isPopTextEnable, boolean value) {
        SharedPreferences.Editor editor = isPopTextEnable.edit();
        editor.putBoolean(IS_ENABLE.getFirst(), value);
        editor.apply();
    }

    public final void setPopTextSettingChanged(SharedPreferences isPopTextSettingChangeManually, boolean value) {
        SharedPreferences.Editor editor = isPopTextSettingChangeManually.edit();
        editor.putBoolean(POP_TEXT_SETTING_CHANGE.getFirst(), value);
        editor.apply();
    }

    /**
     * Android treats a null passed to putString as removing the key, so the next read falls back
     * to the default.
     */
    public final void setWhiteListedWordUrl(SharedPreferences ServerWhiteListedWordURL, String value) {
        SharedPreferences.Editor editor = ServerWhiteListedWordURL.edit();
        editor.putString(WHITE_LISTED_WORD_URL.getFirst(), value);
        editor.apply();
    }

    public final void setCloudPopText(SharedPreferences cloudPopTextValue, String value) {
        SharedPreferences.Editor editor = cloudPopTextValue.edit();
        editor.putString(CLOUD_POP_TEXT_DATA.getFirst(), value);
        editor.apply();
    }

    public final void setWatermarkUrl(SharedPreferences popTextShareWatermarkUrl, String value) {
        SharedPreferences.Editor editor = popTextShareWatermarkUrl.edit();
        editor.putString(WATERMARK_URL.getFirst(), value);
        editor.apply();
    }

    public final void setSeededPopText(SharedPreferences seededPopTextValue, String value) {
        SharedPreferences.Editor editor = seededPopTextValue.edit();
        editor.putString(SEEDED_POP_TEXT_DATA.getFirst(), value);
        editor.apply();
    }

    public final void setSeededWhiteListedWord(SharedPreferences SeedWhiteListedWordPopText, String value) {
        SharedPreferences.Editor editor = SeedWhiteListedWordPopText.edit();
        editor.putString(SEEDED_WHITE_LISTED_WORD.getFirst(), value);
        editor.apply();
    }

    public final void setServerWhiteListedWord(SharedPreferences ServerWhiteListedWordPopText, String value) {
        SharedPreferences.Editor editor = ServerWhiteListedWordPopText.edit();
        editor.putString(SERVER_WHITE_LISTED_WORD.getFirst(), value);
        editor.apply();
    }

    public final void setWatermarkEnabled(SharedPreferences isPopWatermarkEnable, boolean value) {
        SharedPreferences.Editor editor = isPopWatermarkEnable.edit();
        editor.putBoolean(IS_WATERMARK_ENABLE.getFirst(), value);
        editor.apply();
    }

    /**
     * The value is stored as given; there is no check against the default of 1 or against negative
     * numbers.
     */
    public final void setPopTextSessionCount(SharedPreferences popTextSessionCount, int value) {
        SharedPreferences.Editor editor = popTextSessionCount.edit();
        editor.putInt(POPTEXT_SESSION_COUNT.getFirst(), value);
        editor.apply();
    }

    public final void setPopMaxChar(SharedPreferences popTextMaxLimit, int value) {
        SharedPreferences.Editor editor = popTextMaxLimit.edit();
        editor.putInt(POP_MAX_CHAR.getFirst(), value);
        editor.apply();
    }

    public final void setPopMaxWidth(SharedPreferences popTextWidthPercent, int value) {
        SharedPreferences.Editor editor = popTextWidthPercent.edit();
        editor.putInt(POP_MAX_WIDTH.getFirst(), value);
        editor.apply();
    }

    public final void setFontTextSize(SharedPreferences fontSizePopText, int value) {
        SharedPreferences.Editor editor = fontSizePopText.edit();
        editor.putInt(FONT_TEXT_SIZE.getFirst(), value);
        editor.apply();
    }

    public final void setPopTextMaxShownCount(SharedPreferences popTextMaxShownCount, int value) {
        SharedPreferences.Editor editor = popTextMaxShownCount.edit();
        editor.putInt(POPTEXT_MAX_SHOWN_COUNT.getFirst(), value);
        editor.apply();
    }

    /**
     * Any long is stored unchanged, including 0, which reads back the same as the unset default.
     */
    public final void setLastApiCallTime(SharedPreferences lastTimeApiCalledSuccessfully, long value) {
        SharedPreferences.Editor editor = lastTimeApiCalledSuccessfully.edit();
        editor.putLong(LAST_SUCCESS_API_CALL.getFirst(), value);
        editor.apply();
    }

    /**
     * Zero or negative intervals are stored as-is; getFetchIntervalPopText returns them without
     * correction.
     */
    public final void setFetchIntervalPopText(SharedPreferences apiCallInterval, long value) {
        SharedPreferences.Editor editor = apiCallInterval.edit();
        editor.putLong(FETCH_INTERVAL_POP_TEXT.getFirst(), value);
        editor.apply();
    }

    /**
     * The first call runs DefaultPrefsProvider through the Lazy, and later calls return that same
     * instance.
     */
    public final SharedPreferences getPrefs() {
        return prefs.getValue();
    }

    static {
        // INSTANCE is set before prefs is built. Because prefs is lazy, no preferences file is
        // opened while the class loads; the app singleton is consulted only on the first getPrefs
        // call.
        PopTextPrefs instance = new PopTextPrefs();
        INSTANCE = instance;
        // Kotlin lazy with no mode argument uses synchronized initialization, so concurrent first
        // calls to getPrefs run the provider only once.
        prefs = LazyKt.lazy(DefaultPrefsProvider.INSTANCE);
    }
}
