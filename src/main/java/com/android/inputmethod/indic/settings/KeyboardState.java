package com.android.inputmethod.indic.settings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.indic.InputState;
import com.quadarix.bobbleapp.util.PrefsHelper;

import java.util.Locale;

/**
 * The keyboard settings for one editor, read from the preferences the settings screens write:
 * the app store ("BobblePrefs": suggestions, contacts, predictions, auto-cap, double space,
 * gestures, auto-correction threshold, emoji row) and the keyboard settings PrefsHelper serves.
 */
public class KeyboardState {
    static final String EMOJI_ROW_KEY = "emoji_number";

    public final InputState inputAttributes;
    public final InputState inputState;
    public final InputState mInputAttributes;
    public final Locale locale;

    public final boolean showSuggestions;
    public final boolean useContactsDict;
    public final boolean textPrediction;
    public final boolean isPersonalized;
    public final boolean usePersonalizedDicts;
    public final boolean autoCap;
    public final boolean useDoubleSpacePeriod;
    public final String autoCorrectionThreshold;
    public final Correction correction = new Correction();
    public final EmojiConfig emojiConfig = new EmojiConfig();
    public final EmojiOptions emojiOptions = new EmojiOptions();
    public final BigmojiConfig bigmojiConfig = new BigmojiConfig();
    public final boolean disableFontStyle;
    /** Language suggestions may show: the field accepts a locale. */
    public final boolean currentLanguage;

    public final boolean keySoundEnabled;
    public final boolean hapticEnabled;
    public final int vibrationDuration;
    /** Volume for key clicks; -1 plays at the system's volume. */
    public final float volume = -1.0f;
    public final boolean keyPreviewPopup;
    /** Delay in ms before a key preview popup is dismissed. */
    public final int keyPreviewDismissDelay = 100;
    public final boolean slidingPreview = true;
    /** Gesture flags handed to the key view: delete gesture, cursor gesture, key popups. */
    public final boolean gestureDeleteEnabled;
    public final boolean gestureCursorControlEnabled;
    public final boolean showPopup;

    public final boolean tabletMode;
    public final int orientation;
    public final boolean isBlocked;

    /** Runtime state: set while composing, swiping, or while selection updates are held back. */
    public boolean isComposing;
    public boolean isInputLocked;
    public boolean isSelectionUpdateBlocked;
    public boolean isFirstLaunch;
    public long lastEventTime = SystemClock.uptimeMillis();
    private boolean swiping;

    public KeyboardState(Resources res, Locale locale, InputState inputState,
                         SharedPreferences appPrefs) {
        this.inputAttributes = inputState;
        this.inputState = inputState;
        this.mInputAttributes = inputState;
        this.locale = locale;

        showSuggestions = appPrefs.getBoolean("show_suggestions", true);
        useContactsDict = showSuggestions && appPrefs.getBoolean("pref_key_use_contacts_dict", true);
        textPrediction = showSuggestions && appPrefs.getBoolean("next_word_prediction", true);
        isPersonalized = !inputState.isIncognito;
        usePersonalizedDicts = isPersonalized;
        autoCap = appPrefs.getBoolean("auto_cap", true);
        useDoubleSpacePeriod = appPrefs.getBoolean("pref_key_use_double_space_period", true);
        gestureDeleteEnabled = appPrefs.getBoolean("pref_key_gesture_delete", true);
        gestureCursorControlEnabled = appPrefs.getBoolean("pref_key_gesture_cursor_control", true);
        autoCorrectionThreshold = appPrefs.getString("auto_correction_threshold", "1");
        correction.enabled = !"0".equals(autoCorrectionThreshold)
                && PrefsHelper.getBooleanPref("autoCorrectMode");
        // A secure field never shows suggestions or corrections.
        correction.active = inputState.isSecureInput;
        emojiConfig.showEmojiRow = appPrefs.getBoolean(EMOJI_ROW_KEY, true);
        emojiConfig.showEmojiSuggestions = showSuggestions;
        // An enlarged emoji is shared as an image, so the editor must take images.
        emojiOptions.bigmojiAllowed = inputState.stickerSupported;
        // An emoji tap brings up the emoji number row, which is not offered in secure or numeric
        // fields, in this app's own editors, or with the emoji row turned off.
        emojiOptions.blockEmojiClickForField = inputState.isSecureInput || inputState.isNumericField;
        emojiOptions.blockEmojiClickForApp = inputState.packageName != null
                && inputState.packageName.equals(inputState.editorPackageName);
        emojiOptions.blockEmojiClickForMode = !emojiConfig.showEmojiRow;
        bigmojiConfig.enabled = appPrefs.getBoolean("pref_show_sticker_suggestions", true);
        disableFontStyle = inputState.isSecureInput || inputState.isUrlField || inputState.isEmailField
                || inputState.isNumericField;
        currentLanguage = inputState.supportsLocale;

        keySoundEnabled = PrefsHelper.getBooleanPref("keySound");
        keyPreviewPopup = PrefsHelper.getBooleanPref("keyPopupEnabled");
        showPopup = keyPreviewPopup;
        String vibrationMode = PrefsHelper.getStringPref("vibrationMode");
        if ("custom".equals(vibrationMode)) {
            vibrationDuration = PrefsHelper.getIntPref("customVibrationDuration");
        } else if ("default".equals(vibrationMode)) {
            vibrationDuration = EmojiBarController.getDefaultVibrationDuration(res);
        } else {
            vibrationDuration = 0;
        }
        hapticEnabled = vibrationDuration > 0;

        Configuration configuration = res.getConfiguration();
        tabletMode = EmojiBarController.isTabletConfiguration(configuration);
        orientation = configuration.orientation;
        isBlocked = !inputState.isEditing;
    }

    public static class Correction {
        public boolean enabled;
        public boolean active;
    }

    public static class EmojiConfig {
        public boolean showEmojiRow;
        public boolean showEmojiSuggestions;
    }

    public static class EmojiOptions {
        public boolean bigmojiAllowed;
        public boolean blockEmojiClickForField;
        public boolean blockEmojiClickForApp;
        public boolean blockEmojiClickForMode;
    }

    public static class BigmojiConfig {
        public boolean enabled;
    }

    /** No prompts over this editor: it is not editable, secure, or asks for no personalized learning. */
    public boolean isInputRestricted() {
        return isBlocked || inputState.isPrivateField;
    }

    /** Word suggestions are on in the settings and the editor takes them. */
    public boolean isSuggestionsAllowed() {
        return showSuggestions && inputState.isSuggestionsEnabled;
    }

    public boolean isSuggestionAllowed() {
        return isSuggestionsAllowed();
    }

    public boolean isSuggestionEnabled() {
        return isSuggestionsAllowed() && !correction.active;
    }

    /** The editor holds ordinary text that can be corrected. */
    public boolean hasText() {
        return inputState.supportsTextContent;
    }

    /** Spoken feedback warns about headphones only in password fields of the same editor. */
    public boolean needsHeadphoneHint(EditorInfo editorInfo) {
        return editorInfo != null && inputState.isPasswordField && editorInfo.inputType == inputState.inputType;
    }

    public boolean isSwiping() {
        return swiping;
    }

    public void setSwiping(boolean swiping) {
        this.swiping = swiping;
    }

    /** The language switch key shows only where the field accepts a locale. */
    public boolean isLanguageSwitchKeyEnabled() {
        return inputState.supportsLocale;
    }

    public String dump() {
        return "  Settings: locale=" + locale + ", suggestions=" + showSuggestions + ", contacts=" + useContactsDict
                + ", prediction=" + textPrediction + ", autoCap=" + autoCap + ", autoCorrect=" + correction.enabled
                + ", keySound=" + keySoundEnabled + ", vibration=" + vibrationDuration + ", popup=" + keyPreviewPopup
                + ", tablet=" + tabletMode + ", " + inputState;
    }

    @Override
    public String toString() {
        return dump();
    }
}
