package com.quadarix.bobbleapp.poptext;

import android.content.SharedPreferences;

import i.n.c.Intrinsics;

/**
 * Reads and writes pop text settings as key/default pairs. Every accessor works on the
 * SharedPreferences passed in, so values land in whichever file the caller supplies, not
 * necessarily the one from getPrefs.
 */
public final class PopTextPrefs {

    // Each entry holds the preference key (b) and its default value (c).
    private static final i.c<String, Boolean> IS_WATERMARK_ENABLE = new i.c<>("IS_WATERMARK_ENABLE", Boolean.TRUE);
    /**
     * These key strings are the names stored on disk. Renaming one leaves earlier values unread,
     * and its getter falls back to the default.
     */
    private static final i.c<String, Boolean> IS_ENABLE = new i.c<>("IS_ENABLE", Boolean.TRUE);
    /**
     * The kill switch reads as true until something stores false.
     */
    private static final i.c<String, Boolean> IS_KILL_SWITCH_ENABLE = new i.c<>("IS_KILL_SWITCH_ENABLE", Boolean.TRUE);
    /**
     * 0 comes back both when no successful call was ever stored and when 0 itself was stored, so
     * callers cannot tell these apart.
     */
    private static final i.c<String, Long> LAST_SUCCESS_API_CALL = new i.c<>("LAST_SUCCESS_API_CALL", 0L);
    private static final i.c<String, Long> FETCH_INTERVAL_POP_TEXT = new i.c<>("FETCH_INTERVAL_POP_TEXT", 21600L);
    /**
     * String entries default to the text "[]", so their getters return "[]" rather than null when
     * nothing has been stored.
     */
    private static final i.c<String, String> SEEDED_WHITE_LISTED_WORD = new i.c<>("SEEDED_WHITE_LISTED_WORD", "[]");
    private static final i.c<String, String> SERVER_WHITE_LISTED_WORD = new i.c<>("SERVER_WHITE_LISTED_WORD", "[]");
    private static final i.c<String, String> WHITE_LISTED_WORD_URL = new i.c<>("WHITE_LISTED_WORD_URL", "");
    private static final i.c<String, String> SEEDED_POP_TEXT_DATA = new i.c<>("SEEDED_POP_TEXT_DATA", "[]");
    /**
     * Reads as false until setPopTextSettingChanged stores true.
     */
    private static final i.c<String, Boolean> POP_TEXT_SETTING_CHANGE = new i.c<>("POP_TEXT_SETTING_CHANGE", Boolean.FALSE);
    private static final i.c<String, String> CLOUD_POP_TEXT_DATA = new i.c<>("CLOUD_POP_TEXT_DATA", "[]");
    /**
     * Each key must always be written with the type its getter reads; reading a key stored by
     * putInt through getLong, for example, throws ClassCastException.
     */
    private static final i.c<String, Integer> POP_MAX_CHAR = new i.c<>("POP_MAX_CHAR", 14);
    private static final i.c<String, Integer> POP_MAX_WIDTH = new i.c<>("POP_MAX_WIDTH", 40);
    private static final i.c<String, Integer> FONT_TEXT_SIZE = new i.c<>("FONT_TEXT_SIZE", 14);
    private static final i.c<String, Integer> POPTEXT_MAX_SHOWN_COUNT = new i.c<>("POPTEXT_MAX_SHOWN_COUNT", 10);
    private static final i.c<String, Integer> POPTEXT_SESSION_COUNT = new i.c<>("POPTEXT_SESSION_COUNT", 1);
    private static final i.c<String, String> WATERMARK_URL = new i.c<>("WATERMARK_URL", "");
    /**
     * The single shared instance, set in the static block; the constructor is private.
     */
    public static final PopTextPrefs INSTANCE;
    // Lazily created preferences file backing all pop text settings.
    private static final i.a prefs;

    private PopTextPrefs() {
    }

    /**
     * Returns the stored flag, or true when the key is absent.
     */
    public final boolean isKillSwitchEnabled(SharedPreferences PopTextKillSwitchEnable) {
        Intrinsics.d(PopTextKillSwitchEnable, "$this$PopTextKillSwitchEnable");
        i.c pref = IS_KILL_SWITCH_ENABLE;
        return PopTextKillSwitchEnable.getBoolean((String)pref.b, (Boolean)pref.c);
    }

    public final boolean isPopTextEnabled(SharedPreferences isPopTextEnable) {
        Intrinsics.d(isPopTextEnable, "$this$isPopTextEnable");
        i.c pref = IS_ENABLE;
        return isPopTextEnable.getBoolean((String)pref.b, (Boolean)pref.c);
    }

    public final boolean isPopTextSettingChanged(SharedPreferences isPopTextSettingChangeManually) {
        Intrinsics.d(isPopTextSettingChangeManually, "$this$isPopTextSettingChangeManually");
        i.c pref = POP_TEXT_SETTING_CHANGE;
        return isPopTextSettingChangeManually.getBoolean((String)pref.b, (Boolean)pref.c);
    }

    /**
     * Returns "[]" when the key is absent.
     */
    public final String getSeededPopText(SharedPreferences seededPopTextValue) {
        Intrinsics.d(seededPopTextValue, "$this$seededPopTextValue");
        i.c pref = SEEDED_POP_TEXT_DATA;
        return seededPopTextValue.getString((String)pref.b, (String)pref.c);
    }

    public final String getSeededWhiteListedWord(SharedPreferences SeedWhiteListedWordPopText) {
        Intrinsics.d(SeedWhiteListedWordPopText, "$this$SeedWhiteListedWordPopText");
        i.c pref = SEEDED_WHITE_LISTED_WORD;
        return SeedWhiteListedWordPopText.getString((String)pref.b, (String)pref.c);
    }

    public final String getServerWhiteListedWord(SharedPreferences ServerWhiteListedWordPopText) {
        Intrinsics.d(ServerWhiteListedWordPopText, "$this$ServerWhiteListedWordPopText");
        i.c pref = SERVER_WHITE_LISTED_WORD;
        return ServerWhiteListedWordPopText.getString((String)pref.b, (String)pref.c);
    }

    public final String getWhiteListedWordUrl(SharedPreferences ServerWhiteListedWordURL) {
        Intrinsics.d(ServerWhiteListedWordURL, "$this$ServerWhiteListedWordURL");
        i.c pref = WHITE_LISTED_WORD_URL;
        return ServerWhiteListedWordURL.getString((String)pref.b, (String)pref.c);
    }

    public final String getCloudPopText(SharedPreferences cloudPopTextValue) {
        Intrinsics.d(cloudPopTextValue, "$this$cloudPopTextValue");
        i.c pref = CLOUD_POP_TEXT_DATA;
        return cloudPopTextValue.getString((String)pref.b, (String)pref.c);
    }

    public final boolean isWatermarkEnabled(SharedPreferences isPopWatermarkEnable) {
        Intrinsics.d(isPopWatermarkEnable, "$this$isPopWatermarkEnable");
        i.c pref = IS_WATERMARK_ENABLE;
        return isPopWatermarkEnable.getBoolean((String)pref.b, (Boolean)pref.c);
    }

    public final int getPopMaxChar(SharedPreferences popTextMaxLimit) {
        Intrinsics.d(popTextMaxLimit, "$this$popTextMaxLimit");
        i.c pref = POP_MAX_CHAR;
        return popTextMaxLimit.getInt((String)pref.b, (Integer)pref.c);
    }

    public final int getPopMaxWidth(SharedPreferences popTextWidthPercent) {
        Intrinsics.d(popTextWidthPercent, "$this$popTextWidthPercent");
        i.c pref = POP_MAX_WIDTH;
        return popTextWidthPercent.getInt((String)pref.b, (Integer)pref.c);
    }

    public final int getFontTextSize(SharedPreferences fontSizePopText) {
        Intrinsics.d(fontSizePopText, "$this$fontSizePopText");
        i.c pref = FONT_TEXT_SIZE;
        return fontSizePopText.getInt((String)pref.b, (Integer)pref.c);
    }

    public final int getPopTextMaxShownCount(SharedPreferences popTextMaxShownCount) {
        Intrinsics.d(popTextMaxShownCount, "$this$popTextMaxShownCount");
        i.c pref = POPTEXT_MAX_SHOWN_COUNT;
        return popTextMaxShownCount.getInt((String)pref.b, (Integer)pref.c);
    }

    public final int getPopTextSessionCount(SharedPreferences popTextSessionCount) {
        Intrinsics.d(popTextSessionCount, "$this$popTextSessionCount");
        i.c pref = POPTEXT_SESSION_COUNT;
        return popTextSessionCount.getInt((String)pref.b, (Integer)pref.c);
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public final long getLastApiCallTime(SharedPreferences lastTimeApiCalledSuccessfully) {
        Intrinsics.d(lastTimeApiCalledSuccessfully, "$this$lastTimeApiCalledSuccessfully");
        i.c pref = LAST_SUCCESS_API_CALL;
        return lastTimeApiCalledSuccessfully.getLong((String)pref.b, (Long)pref.c);
    }

    public final long getFetchIntervalPopText(SharedPreferences apiCallInterval) {
        Intrinsics.d(apiCallInterval, "$this$apiCallInterval");
        i.c pref = FETCH_INTERVAL_POP_TEXT;
        return apiCallInterval.getLong((String)pref.b, (Long)pref.c);
    }

    public final String getWatermarkUrl(SharedPreferences popTextShareWatermarkUrl) {
        Intrinsics.d(popTextShareWatermarkUrl, "$this$popTextShareWatermarkUrl");
        i.c pref = WATERMARK_URL;
        return popTextShareWatermarkUrl.getString((String)pref.b, (String)pref.c);
    }

    /**
     * apply() updates the in-memory values at once but writes to disk in the background and
     * reports no failure, so a process kill before the write can lose the change.
     */
    public final void setKillSwitchEnabled(SharedPreferences PopTextKillSwitchEnable, boolean value) {
        Intrinsics.d(PopTextKillSwitchEnable, "$this$PopTextKillSwitchEnable");
        SharedPreferences.Editor editor = PopTextKillSwitchEnable.edit();
        Intrinsics.c(editor, "edit");
        editor.putBoolean(IS_KILL_SWITCH_ENABLE.b, value);
        editor.apply();
    }

    public final void setPopTextEnabled(SharedPreferences isPopTextEnable, boolean value) {
        Intrinsics.d(isPopTextEnable, "$this$isPopTextEnable");
        SharedPreferences.Editor editor = isPopTextEnable.edit();
        Intrinsics.c(editor, "edit");
        editor.putBoolean(IS_ENABLE.b, value);
        editor.apply();
    }

    public final void setPopTextSettingChanged(SharedPreferences isPopTextSettingChangeManually, boolean value) {
        Intrinsics.d(isPopTextSettingChangeManually, "$this$isPopTextSettingChangeManually");
        SharedPreferences.Editor editor = isPopTextSettingChangeManually.edit();
        Intrinsics.c(editor, "edit");
        editor.putBoolean(POP_TEXT_SETTING_CHANGE.b, value);
        editor.apply();
    }

    /**
     * Passing null for value removes the key, so the getter then returns the default rather than
     * null.
     */
    public final void setWhiteListedWordUrl(SharedPreferences ServerWhiteListedWordURL, String value) {
        Intrinsics.d(ServerWhiteListedWordURL, "$this$ServerWhiteListedWordURL");
        SharedPreferences.Editor editor = ServerWhiteListedWordURL.edit();
        Intrinsics.c(editor, "edit");
        editor.putString(WHITE_LISTED_WORD_URL.b, value);
        editor.apply();
    }

    public final void setCloudPopText(SharedPreferences cloudPopTextValue, String value) {
        Intrinsics.d(cloudPopTextValue, "$this$cloudPopTextValue");
        SharedPreferences.Editor editor = cloudPopTextValue.edit();
        Intrinsics.c(editor, "edit");
        editor.putString(CLOUD_POP_TEXT_DATA.b, value);
        editor.apply();
    }

    public final void setWatermarkUrl(SharedPreferences popTextShareWatermarkUrl, String value) {
        Intrinsics.d(popTextShareWatermarkUrl, "$this$popTextShareWatermarkUrl");
        SharedPreferences.Editor editor = popTextShareWatermarkUrl.edit();
        Intrinsics.c(editor, "edit");
        editor.putString(WATERMARK_URL.b, value);
        editor.apply();
    }

    public final void setSeededPopText(SharedPreferences seededPopTextValue, String value) {
        Intrinsics.d(seededPopTextValue, "$this$seededPopTextValue");
        SharedPreferences.Editor editor = seededPopTextValue.edit();
        Intrinsics.c(editor, "edit");
        editor.putString(SEEDED_POP_TEXT_DATA.b, value);
        editor.apply();
    }

    public final void setSeededWhiteListedWord(SharedPreferences SeedWhiteListedWordPopText, String value) {
        Intrinsics.d(SeedWhiteListedWordPopText, "$this$SeedWhiteListedWordPopText");
        SharedPreferences.Editor editor = SeedWhiteListedWordPopText.edit();
        Intrinsics.c(editor, "edit");
        editor.putString(SEEDED_WHITE_LISTED_WORD.b, value);
        editor.apply();
    }

    public final void setServerWhiteListedWord(SharedPreferences ServerWhiteListedWordPopText, String value) {
        Intrinsics.d(ServerWhiteListedWordPopText, "$this$ServerWhiteListedWordPopText");
        SharedPreferences.Editor editor = ServerWhiteListedWordPopText.edit();
        Intrinsics.c(editor, "edit");
        editor.putString(SERVER_WHITE_LISTED_WORD.b, value);
        editor.apply();
    }

    public final void setWatermarkEnabled(SharedPreferences isPopWatermarkEnable, boolean value) {
        Intrinsics.d(isPopWatermarkEnable, "$this$isPopWatermarkEnable");
        SharedPreferences.Editor editor = isPopWatermarkEnable.edit();
        Intrinsics.c(editor, "edit");
        editor.putBoolean(IS_WATERMARK_ENABLE.b, value);
        editor.apply();
    }

    /**
     * No bounds check here; zero or negative counts are stored as given.
     */
    public final void setPopTextSessionCount(SharedPreferences popTextSessionCount, int value) {
        Intrinsics.d(popTextSessionCount, "$this$popTextSessionCount");
        SharedPreferences.Editor editor = popTextSessionCount.edit();
        Intrinsics.c(editor, "edit");
        editor.putInt(POPTEXT_SESSION_COUNT.b, value);
        editor.apply();
    }

    /**
     * Stored as given; nothing here keeps it within any range.
     */
    public final void setPopMaxChar(SharedPreferences popTextMaxLimit, int value) {
        Intrinsics.d(popTextMaxLimit, "$this$popTextMaxLimit");
        SharedPreferences.Editor editor = popTextMaxLimit.edit();
        Intrinsics.c(editor, "edit");
        editor.putInt(POP_MAX_CHAR.b, value);
        editor.apply();
    }

    public final void setPopMaxWidth(SharedPreferences popTextWidthPercent, int value) {
        Intrinsics.d(popTextWidthPercent, "$this$popTextWidthPercent");
        SharedPreferences.Editor editor = popTextWidthPercent.edit();
        Intrinsics.c(editor, "edit");
        editor.putInt(POP_MAX_WIDTH.b, value);
        editor.apply();
    }

    public final void setFontTextSize(SharedPreferences fontSizePopText, int value) {
        Intrinsics.d(fontSizePopText, "$this$fontSizePopText");
        SharedPreferences.Editor editor = fontSizePopText.edit();
        Intrinsics.c(editor, "edit");
        editor.putInt(FONT_TEXT_SIZE.b, value);
        editor.apply();
    }

    public final void setPopTextMaxShownCount(SharedPreferences popTextMaxShownCount, int value) {
        Intrinsics.d(popTextMaxShownCount, "$this$popTextMaxShownCount");
        SharedPreferences.Editor editor = popTextMaxShownCount.edit();
        Intrinsics.c(editor, "edit");
        editor.putInt(POPTEXT_MAX_SHOWN_COUNT.b, value);
        editor.apply();
    }

    /**
     * Each setter makes its own edit, so setting several values means several separate apply()
     * calls, and nothing makes them land together.
     */
    public final void setLastApiCallTime(SharedPreferences lastTimeApiCalledSuccessfully, long value) {
        Intrinsics.d(lastTimeApiCalledSuccessfully, "$this$lastTimeApiCalledSuccessfully");
        SharedPreferences.Editor editor = lastTimeApiCalledSuccessfully.edit();
        Intrinsics.c(editor, "edit");
        editor.putLong(LAST_SUCCESS_API_CALL.b, value);
        editor.apply();
    }

    public final void setFetchIntervalPopText(SharedPreferences apiCallInterval, long value) {
        Intrinsics.d(apiCallInterval, "$this$apiCallInterval");
        SharedPreferences.Editor editor = apiCallInterval.edit();
        Intrinsics.c(editor, "edit");
        editor.putLong(FETCH_INTERVAL_POP_TEXT.b, value);
        editor.apply();
    }

    public final SharedPreferences getPrefs() {
        // Returns the file built from DefaultPrefsProvider, named "POP_TEXT_PREF".
        return (SharedPreferences)prefs.getValue();
    }

    static {
        PopTextPrefs instance = new PopTextPrefs();
        INSTANCE = instance;
        // Both fields are set once, when the class initialises, and never reassigned.
        prefs = f.h.a.b.b.b.a0(DefaultPrefsProvider.INSTANCE);
    }
}
