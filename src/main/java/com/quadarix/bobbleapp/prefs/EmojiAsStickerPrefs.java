/*
 * Holds the settings of the emoji-as-sticker feature in "emoji_as_sticker_prefs": size limits,
 * tutorial timing and counts, a kill flag, a last-success time for a details API, and strings
 * mapping watermarks, pictures and sounds to emojis. Every getter supplies its own default, so
 * unset values still read as usable numbers. Setters share one static editor. Most only stage,
 * while the three mapping-string setters, setLastTimeTutorialShownOnSession, setDidUserUseFeature
 * and setTutorialShownCount call apply(), which also writes anything staged earlier. A batch of
 * staging setters therefore needs a final apply() from the caller.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

public class EmojiAsStickerPrefs {

    private static EmojiAsStickerPrefs instance = null;

    /**
     * Static and set only by the private constructor, which getInstance runs once; every instance
     * method reads through these.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private EmojiAsStickerPrefs(){
        prefs = BobbleApp.getInstance().getSharedPreferences("emoji_as_sticker_prefs",ContextWrapper.MODE_PRIVATE);
        editor = prefs.edit();
    }


    public static synchronized EmojiAsStickerPrefs getInstance() {
        if(instance == null) {
            instance = new EmojiAsStickerPrefs();
        }
        return instance;
    }

    /**
     * Hands out the same editor this class writes through, so edits made with it and with the
     * staging setters are flushed by whichever apply runs next.
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public void apply() {
        editor.apply();
    }

    /**
     * True when any of the ten numeric settings reads as zero or below, or when the kill flag
     * reads false. With nothing stored, every default is positive and the kill flag defaults to
     * true, so a fresh install returns false. Storing numPhases as 0, or calling
     * setKillEmojiSticker(false) and then apply, makes it return true.
     */
    public boolean needsSetup() {
        boolean isNumPhasesMissing = getNumPhases() <= 0;
        boolean isMaxEmojiWidthMissing = getMaxEmojiWidth() <= 0;
        boolean isMinEmojiWidthMissing = getMinEmojiWidth() <= 0;
        boolean isTutorialMissing = getMaxTutorialCount() <= 0;
        boolean isTimeoutMissing = getShareTimeoutInterval() <= 0;
        boolean isMinWatermarkWidthMissing = getWatermarkMinEmojiWidth() <= 0;
        boolean isRepeatTutorialSessionCount = getRepeatTutorialSessionCount() <= 0;
        boolean isFirstTutorialSessionCount = getFirstTutorialSessionCount() <= 0;
        boolean isTutorialEmojiPopupInterval = getTutorialEmojiPopupInterval() <= 0;
        boolean isEmojiStickerKilled = !isKillEmojiSticker();
        boolean isTutorialTimeout = getTutorialTimeout() <= 0;

        return  (isNumPhasesMissing || isMaxEmojiWidthMissing ||
                isMinEmojiWidthMissing || isTutorialMissing ||
                isTimeoutMissing || isMinWatermarkWidthMissing ||
                isRepeatTutorialSessionCount || isFirstTutorialSessionCount ||
                isTutorialEmojiPopupInterval || isEmojiStickerKilled ||
                isTutorialTimeout);
    }

    /**
     * Like the sound and picture mapping getters, returns "" both when nothing was stored and
     * after the setter was given null.
     */
    public String getWatermarkAndCorrespondingEmojis() {
        return prefs.getString("watermarkAndCorrespondingEmojis", "");
    }

    public String getSoundAndCorrespondingEmojis() {
        return prefs.getString("soundAndCorrespondingEmojis", "");
    }

    public boolean didUserUseFeature() {
        return prefs.getBoolean("didThePersonUsedThisFeatureOrHeIsLame", false);
    }

    public int getTutorialShownCount() {
        return prefs.getInt("tutorialShownCount", 0);
    }

    /**
     * Defaults to true, which keeps needsSetup from reporting the flag as missing.
     */
    public boolean isKillEmojiSticker() {
        return prefs.getBoolean("kill_emoji_sticker", true);
    }

    public long getEmojiStickerDetailsApiInterval() {
        return prefs.getLong("emojiStickerDetailsAPIInterval", 21600);
    }

    public int getNumPhases() {
        return prefs.getInt("numPhases", 3);
    }

    public int getMinEmojiWidth() {
        return prefs.getInt("minEmojiWidth", 100);
    }

    public int getMaxEmojiWidth() {
        return prefs.getInt("maxEmojiWidth", 512);
    }

    public int getWatermarkMinEmojiWidth() {
        return prefs.getInt("watermarkMinEmojiWidth", 50);
    }

    public int getShareTimeoutInterval() {
        return prefs.getInt("shareTimeoutInterval", 1000);
    }

    public String getTutorialText() {
        return prefs.getString("tutorialText", "Long press \nto watch magic \uD83C\uDF89");
    }

    public int getTutorialEmojiPopupInterval() {
        return prefs.getInt("tutorialEmojiPopupInterval", 800);
    }

    public int getTutorialTimeout() {
        return prefs.getInt("tutorialTimeout", 4000);
    }

    public int getFirstTutorialSessionCount() {
        return prefs.getInt("firstTutorialSessionCount", 3);
    }

    public int getRepeatTutorialSessionCount() {
        return prefs.getInt("repeatTutorialSessionCount", 20);
    }

    public int getMaxTutorialCount() {
        return prefs.getInt("maxTutorialCount", 3);
    }

    /**
     * Share of the bubble's width by which the tutorial speech bubble is shifted sideways; no
     * server setting fills it, so it reads 0 (no shift).
     */
    public float getSpeechBubbleXOffsetFactor() {
        return prefs.getFloat("speechBubbleXOffsetFactor", 0f);
    }

    public int getLastTimeTutorialShownOnSession() {
        return prefs.getInt("lastTimeTutorialShownOnSession", 0);
    }

    public String getPictureAndCorrespondingEmojis() {
        return prefs.getString("pictureAndCorrespondingEmojis", "");
    }

    /**
     * Returns 0 until a success time has been staged and applied; setLastTimeApiCalledSuccessfully
     * alone does not write it.
     */
    public long getLastTimeApiCalledSuccessfully() {
        return prefs.getLong("lastTimeApiCalledSuccessfully", 0);
    }

    public String getDefaultEmojis(){
        return prefs.getString("defaultEmojis", "");
    }

    public String getBrandedEmojis(){
        return prefs.getString("brandedEmojis", "");
    }

    /**
     * Null is stored as "", so the getter cannot tell a cleared value from one never set. The
     * value is written at once.
     */
    public void setWatermarkAndCorrespondingEmojis(String value) {
        if (value == null) {
            editor.putString("watermarkAndCorrespondingEmojis", "");
        } else {
            editor.putString("watermarkAndCorrespondingEmojis", value);
        }
        apply();
    }

    public void setPictureAndCorrespondingEmojis(String value) {
        if (value == null) {
            editor.putString("pictureAndCorrespondingEmojis", "");
        } else {
            editor.putString("pictureAndCorrespondingEmojis", value);
        }
        apply();
    }

    /**
     * Only stages the value; the new width is not readable until apply() or an applying setter
     * runs. Once applied, a value of zero or below makes needsSetup return true.
     */
    public void setMaxEmojiWidth(int value) {
        editor.putInt("maxEmojiWidth", value);
    }

    public void setWatermarkMinEmojiWidth(int value) {
        editor.putInt("watermarkMinEmojiWidth", value);
    }

    public void setShareTimeoutInterval(int value) {
        editor.putInt("shareTimeoutInterval", value);
    }

    public void setTutorialEmojiPopupInterval(int value) {
        editor.putInt("tutorialEmojiPopupInterval", value);
    }

    public void setTutorialTimeout(int value) {
        editor.putInt("tutorialTimeout", value);
    }

    public void setFirstTutorialSessionCount(int value) {
        editor.putInt("firstTutorialSessionCount", value);
    }

    public void setRepeatTutorialSessionCount(int value) {
        editor.putInt("repeatTutorialSessionCount", value);
    }

    public void setMaxTutorialCount(int value) {
        editor.putInt("maxTutorialCount", value);
    }

    /**
     * Writes at once, and in doing so also commits every value that other setters left staged.
     */
    public void setLastTimeTutorialShownOnSession(int value) {
        editor.putInt("lastTimeTutorialShownOnSession", value);
        apply();
    }

    /**
     * No null check here: putString with null removes the key, so getDefaultEmojis then returns
     * "". Only stages the value.
     */
    public void setDefaultEmojis(String defaultEmojis){
        editor.putString("defaultEmojis", defaultEmojis);
    }

    public void setBrandedEmojis(String brandedEmojis){
        editor.putString("brandedEmojis", brandedEmojis);
    }

    public void setSoundAndCorrespondingEmojis(String value) {
        if (value == null) {
            editor.putString("soundAndCorrespondingEmojis", "");
        } else {
            editor.putString("soundAndCorrespondingEmojis", value);
        }
        apply();
    }

    public void setDidUserUseFeature(boolean didUserUseFeature) {
        editor.putBoolean("didThePersonUsedThisFeatureOrHeIsLame", didUserUseFeature);
        apply();
    }

    public void setNumPhases(int value) {
        editor.putInt("numPhases", value);
    }

    /**
     * Staging false here makes needsSetup return true once it is applied.
     */
    public void setKillEmojiSticker(boolean killEmojiSticker) {
        editor.putBoolean("kill_emoji_sticker", killEmojiSticker);
    }

    public void setLongPressDetectInterval(int value) {
        editor.putInt("longPressDetectInterval", value);
    }

    /**
     * Applies immediately, unlike the threshold setters above.
     */
    public void setTutorialShownCount(int value) {
        editor.putInt("tutorialShownCount", value);
        apply();
    }

    public void setLastTimeApiCalledSuccessfully(long value) {
        editor.putLong("lastTimeApiCalledSuccessfully", value);
    }

    public void setEmojiStickerDetailsApiInterval(long interval) {
        editor.putLong("emojiStickerDetailsAPIInterval", interval);
    }

    public void setMinEmojiWidth(int width) {
        editor.putInt("minEmojiWidth", width);
    }

    /**
     * Only stages the value. If text is null, the key is removed on apply and getTutorialText
     * falls back to its built-in default.
     */
    public void setTutorialText(String text) {
        editor.putString("tutorialText", text);
    }
}
