/*
 * Mutable bean holding one snapshot of keyboard settings, with a getter and setter pair for each
 * field and no logic or checks between them. Toggles are booleans, modes are strings, font and
 * theme selections are ints, and downloaded languages and layouts are lists. A caller fills a
 * fresh instance through the setters to build a snapshot, or reads one back through the getters to
 * restore it. Fields never set keep Java defaults: false, 0, or null for strings and lists.
 */
package com.quadarix.bobbleapp.model;

import java.util.List;

/**
 * Keyboard settings uploaded for cloud sync (RemoteConfigUtils.buildSyncSettingsJson) and
 * restored from it (CloudSettingsApplier).
 */
public class KeyboardSettingsCloudSync {
    /**
     * The mode is a free string; the setter accepts any value, including null, so callers must
     * agree on the accepted spellings themselves.
     */
    private String keyboardSelectedHeightMode;
    private String keypressVibrationMode;
    /**
     * Stored exactly as given: the class enforces no range or unit, so a zero or negative duration
     * passes through unchanged.
     */
    private int keypressCustomVibrationDuration;
    private boolean stickerSuggestionsEnabled;
    private boolean wordSuggestionsEnabled;
    private boolean contactSuggestionsEnabled;
    private boolean autoCorrectEnabled;
    /**
     * Kept apart from autoCorrectEnabled, so a snapshot can carry a mode even while auto-correct
     * is switched off.
     */
    private String currentAutoCorrectMode;
    private boolean emojiRowEnabled;
    /**
     * An int whose meaning is left to the code that reads it; an unset snapshot reports 0, which
     * callers cannot tell apart from an explicit 0.
     */
    private int selectedFont;
    private boolean gestureDeleteEnabled;
    private boolean cursorControlEnabled;
    private boolean autoCapitalizeEnabled;
    private boolean doubleTapForFullStopEnabled;
    /**
     * Same as selectedFont: a default 0 and a deliberately stored 0 look identical to a reader.
     */
    private int selectedTheme;
    private boolean keypressPopupEnabled;
    private boolean keypressSoundEnabled;
    private boolean keyBorderEnabled;
    private boolean topKeysEnabled;
    /**
     * Language entries are Integer while layout entries are Long, so the two lists cannot be
     * swapped or merged without converting.
     */
    private List<Integer> downloadKeyboardLanguages;
    private List<Long> downloadKeyboardLayouts;
    /**
     * A primitive long, so a missing selection reads as 0 rather than null.
     */
    private long selectedKeyboardLayoutId;

    public String getKeyboardSelectedHeightMode() {
        return keyboardSelectedHeightMode;
    }

    public void setKeyboardSelectedHeightMode(String keyboardSelectedHeightMode) {
        this.keyboardSelectedHeightMode = keyboardSelectedHeightMode;
    }

    public String getKeypressVibrationMode() {
        return keypressVibrationMode;
    }

    public void setKeypressVibrationMode(String keypressVibrationMode) {
        this.keypressVibrationMode = keypressVibrationMode;
    }

    public int getKeypressCustomVibrationDuration() {
        return keypressCustomVibrationDuration;
    }

    public void setKeypressCustomVibrationDuration(int keypressCustomVibrationDuration) {
        this.keypressCustomVibrationDuration = keypressCustomVibrationDuration;
    }

    public boolean isStickerSuggestionsEnabled() {
        return stickerSuggestionsEnabled;
    }

    public void setStickerSuggestionsEnabled(boolean stickerSuggestionsEnabled) {
        this.stickerSuggestionsEnabled = stickerSuggestionsEnabled;
    }

    public boolean isWordSuggestionsEnabled() {
        return wordSuggestionsEnabled;
    }

    public void setWordSuggestionsEnabled(boolean wordSuggestionsEnabled) {
        this.wordSuggestionsEnabled = wordSuggestionsEnabled;
    }

    public boolean isContactSuggestionsEnabled() {
        return contactSuggestionsEnabled;
    }

    public void setContactSuggestionsEnabled(boolean contactSuggestionsEnabled) {
        this.contactSuggestionsEnabled = contactSuggestionsEnabled;
    }

    public boolean isAutoCorrectEnabled() {
        return autoCorrectEnabled;
    }

    public void setAutoCorrectEnabled(boolean autoCorrectEnabled) {
        this.autoCorrectEnabled = autoCorrectEnabled;
    }

    public String getCurrentAutoCorrectMode() {
        return currentAutoCorrectMode;
    }

    public void setCurrentAutoCorrectMode(String currentAutoCorrectMode) {
        this.currentAutoCorrectMode = currentAutoCorrectMode;
    }

    public boolean isEmojiRowEnabled() {
        return emojiRowEnabled;
    }

    public void setEmojiRowEnabled(boolean emojiRowEnabled) {
        this.emojiRowEnabled = emojiRowEnabled;
    }

    public int getSelectedFont() {
        return selectedFont;
    }

    public void setSelectedFont(int selectedFont) {
        this.selectedFont = selectedFont;
    }

    public boolean isGestureDeleteEnabled() {
        return gestureDeleteEnabled;
    }

    public void setGestureDeleteEnabled(boolean gestureDeleteEnabled) {
        this.gestureDeleteEnabled = gestureDeleteEnabled;
    }

    public boolean isCursorControlEnabled() {
        return cursorControlEnabled;
    }

    public void setCursorControlEnabled(boolean cursorControlEnabled) {
        this.cursorControlEnabled = cursorControlEnabled;
    }

    public boolean isAutoCapitalizeEnabled() {
        return autoCapitalizeEnabled;
    }

    public void setAutoCapitalizeEnabled(boolean autoCapitalizeEnabled) {
        this.autoCapitalizeEnabled = autoCapitalizeEnabled;
    }

    public boolean isDoubleTapForFullStopEnabled() {
        return doubleTapForFullStopEnabled;
    }

    public void setDoubleTapForFullStopEnabled(boolean doubleTapForFullStopEnabled) {
        this.doubleTapForFullStopEnabled = doubleTapForFullStopEnabled;
    }

    public int getSelectedTheme() {
        return selectedTheme;
    }

    public void setSelectedTheme(int selectedTheme) {
        this.selectedTheme = selectedTheme;
    }

    public boolean isKeypressPopupEnabled() {
        return keypressPopupEnabled;
    }

    public void setKeypressPopupEnabled(boolean keypressPopupEnabled) {
        this.keypressPopupEnabled = keypressPopupEnabled;
    }

    public boolean isKeypressSoundEnabled() {
        return keypressSoundEnabled;
    }

    public void setKeypressSoundEnabled(boolean keypressSoundEnabled) {
        this.keypressSoundEnabled = keypressSoundEnabled;
    }

    public boolean isKeyBorderEnabled() {
        return keyBorderEnabled;
    }

    public void setKeyBorderEnabled(boolean keyBorderEnabled) {
        this.keyBorderEnabled = keyBorderEnabled;
    }

    public boolean isTopKeysEnabled() {
        return topKeysEnabled;
    }

    public void setTopKeysEnabled(boolean topKeysEnabled) {
        this.topKeysEnabled = topKeysEnabled;
    }

    /**
     * Returns the stored list object itself, so changes made through it alter this snapshot; it is
     * null if never set.
     */
    public List<Integer> getDownloadKeyboardLanguages() {
        return downloadKeyboardLanguages;
    }

    /**
     * Stores the caller's reference rather than a copy, so later changes to that list show up in
     * this snapshot.
     */
    public void setDownloadKeyboardLanguages(List<Integer> downloadKeyboardLanguages) {
        this.downloadKeyboardLanguages = downloadKeyboardLanguages;
    }

    public List<Long> getDownloadKeyboardLayouts() {
        return downloadKeyboardLayouts;
    }

    /**
     * Same sharing as the language list: the reference is kept, not copied.
     */
    public void setDownloadKeyboardLayouts(List<Long> downloadKeyboardLayouts) {
        this.downloadKeyboardLayouts = downloadKeyboardLayouts;
    }

    public long getSelectedKeyboardLayoutId() {
        return selectedKeyboardLayoutId;
    }

    public void setSelectedKeyboardLayoutId(long selectedKeyboardLayoutId) {
        this.selectedKeyboardLayoutId = selectedKeyboardLayoutId;
    }
}
