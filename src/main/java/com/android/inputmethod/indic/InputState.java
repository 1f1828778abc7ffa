/*
 * Decodes an editor's input type and IME options into a flat set of final flags that the keyboard
 * reads instead of testing bits itself. The constructor splits the input type into its class and
 * variation, then derives password, numeric, contact and privacy flags, and builds suggestion,
 * content and top-bar gates from those. Several fields are aliases holding the same value as
 * another field, so changing a rule means updating each alias's expression too. A null EditorInfo
 * gives a non-editing state with every content flag off.
 */
package com.android.inputmethod.indic;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import androidx.core.view.inputmethod.EditorInfoCompat;

import com.android.inputmethod.latin.utils.InputTypeUtils;

/** What the keyboard knows about the editor it types into, read once from its EditorInfo. */
public class InputState {
    public final String packageName;
    /** Package of the app that owns the editor. */
    public final String editorPackageName;
    /** Name of the text variation, e.g. "TYPE_TEXT_VARIATION_WEB_EDIT_TEXT"; empty outside text fields. */
    public final String inputTypeVariation;
    public final boolean isFullscreen;
    public final int inputType;

    public final boolean isEditing;
    public final boolean isPasswordField;
    public final boolean isWebPasswordField;
    public final boolean isVisiblePasswordField;
    public final boolean isSecureInput;
    public final boolean isSecure;
    public final boolean isEmailField;
    public final boolean isUrlField;
    public final boolean isPhoneField;
    public final boolean isNumberField;
    public final boolean isDecimalField;
    public final boolean isNumericField;
    public final boolean isNumeric;
    public final boolean isDateTimeField;
    public final boolean isContactField;
    public final boolean isIncognito;
    public final boolean isPrivateField;
    public final boolean suppressStoredSuggestions;
    public final boolean supportsLocale;
    public final boolean isSuggestionsEnabled;
    /** Free text: a text field that is not an address, password or phonetic field. */
    public final boolean isGeneralTextInput;
    public final boolean isPredicting;
    public final boolean supportsRichContent;
    public final boolean supportsTextContent;
    public final boolean stickerSupported;
    /** Top-bar gates: secure = password input, restricted = password or incognito editor. */
    public final boolean secureInput;
    public final boolean secureEditor;
    public final boolean restrictedInput;
    public final boolean restrictedEditor;
    public final boolean isSensitiveField;
    /** Content (stickers, GIFs, fonts) may go into the field. */
    public final boolean contentAllowed;
    /** Content icons make sense here (not a number, phone or date field). */
    public final boolean iconsAllowed;
    /** Clipboard and campaign extras stay away from private fields. */
    public final boolean extrasBlocked;

    public InputState(EditorInfo editorInfo, boolean isFullscreen, String packageName) {
        this.packageName = packageName;
        editorPackageName = editorInfo == null ? null : editorInfo.packageName;
        this.isFullscreen = isFullscreen;
        // Without an EditorInfo the type is TYPE_NULL, which makes isEditing false and isBlocked
        // true.
        inputType = editorInfo == null ? InputType.TYPE_NULL : editorInfo.inputType;
        // Class and variation are separate bit ranges of one int: for 0x81, a text field with the
        // password variation, the class mask gives 0x1 and the variation mask gives 0x80.
        final int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        final int variation = inputType & InputType.TYPE_MASK_VARIATION;
        final boolean isText = inputClass == InputType.TYPE_CLASS_TEXT;

        isEditing = inputType != InputType.TYPE_NULL;
        isPasswordField = InputTypeUtils.isPasswordInputType(inputType);
        isWebPasswordField = InputTypeUtils.isWebPasswordInputType(inputType);
        isVisiblePasswordField = InputTypeUtils.isVisiblePasswordInputType(inputType);
        // A field counts as secure when any of the three password checks matches; isSecure,
        // secureInput, secureEditor and isSensitiveField below all copy this value.
        isSecureInput = isPasswordField || isWebPasswordField || isVisiblePasswordField;
        isSecure = isSecureInput;
        // Variation bits carry text meanings only inside the text class, because the same bits
        // mean other variations under other classes, so the email and URL checks also require
        // isText.
        isEmailField = InputTypeUtils.isEmailVariation(variation) && isText;
        isUrlField = isText && variation == InputType.TYPE_TEXT_VARIATION_URI;
        isPhoneField = inputClass == InputType.TYPE_CLASS_PHONE;
        isNumberField = inputClass == InputType.TYPE_CLASS_NUMBER;
        // Example: 0x2002 is the number class with the decimal flag set, so isNumberField and
        // isDecimalField are both true; phone and date fields never count as decimal.
        isDecimalField = isNumberField && (inputType & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0;
        isDateTimeField = inputClass == InputType.TYPE_CLASS_DATETIME;
        isNumericField = isNumberField || isPhoneField || isDateTimeField;
        isNumeric = isNumericField;
        isContactField = isEmailField || (isText && variation == InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        // Incognito comes from the editor's no-personalized-learning IME option, not from the
        // input type.
        isIncognito = editorInfo != null
                && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING) != 0;
        isPrivateField = isSecureInput || isIncognito;
        suppressStoredSuggestions = isIncognito;
        supportsLocale = !isSecureInput;
        // Suggestions need a text field that is neither secure nor incognito and has not set the
        // no-suggestions flag.
        isSuggestionsEnabled = isText && !isSecureInput && !isIncognito
                && (inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) == 0;
        // When the editor sets the auto-complete flag it supplies its own completions, so
        // suggestions stay enabled but prediction turns off.
        isPredicting = isSuggestionsEnabled && (inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) == 0;
        supportsTextContent = isText && !isSecureInput;
        // Non-text classes get an empty name rather than the normal variation's name.
        inputTypeVariation = isText ? variationName(variation) : "";
        isGeneralTextInput = isText && !isSecureInput && !isEmailField && !isUrlField
                && variation != InputType.TYPE_TEXT_VARIATION_PHONETIC;

        // The accepted content MIME types are read through the compat helper; rich content means
        // the list is non-empty.
        String[] mimeTypes = editorInfo == null ? new String[0] : EditorInfoCompat.getContentMimeTypes(editorInfo);
        supportsRichContent = mimeTypes.length > 0;
        boolean images = false;
        // Stickers need at least one image type; a list holding only text/plain leaves this false
        // while supportsRichContent is true.
        for (String mime : mimeTypes) {
            if (mime.startsWith("image/")) images = true;
        }
        stickerSupported = images;
        secureInput = isSecureInput;
        secureEditor = isSecureInput;
        // Both restricted gates widen the secure gate to incognito editors, matching
        // isPrivateField and extrasBlocked.
        restrictedInput = isSecureInput || isIncognito;
        restrictedEditor = isSecureInput || isIncognito;
        isSensitiveField = isSecureInput;
        // Content needs a non-secure text field without the incognito flag, so a number, phone or
        // date field never allows content.
        contentAllowed = supportsTextContent && !isIncognito;
        // Icons need an editor that is not a number, phone or date field; unlike contentAllowed,
        // this ignores secure and incognito.
        iconsAllowed = isEditing && !isNumericField;
        extrasBlocked = isPrivateField;
    }

    /** No editor to type into. */
    public boolean isBlocked() {
        return !isEditing;
    }

    /**
     * Called only with text-class variations; the normal variation and any value not listed both
     * map to the normal name.
     */
    static String variationName(int variation) {
        switch (variation) {
            case InputType.TYPE_TEXT_VARIATION_URI: return "TYPE_TEXT_VARIATION_URI";
            case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS: return "TYPE_TEXT_VARIATION_EMAIL_ADDRESS";
            case InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT: return "TYPE_TEXT_VARIATION_EMAIL_SUBJECT";
            case InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE: return "TYPE_TEXT_VARIATION_SHORT_MESSAGE";
            case InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE: return "TYPE_TEXT_VARIATION_LONG_MESSAGE";
            case InputType.TYPE_TEXT_VARIATION_PERSON_NAME: return "TYPE_TEXT_VARIATION_PERSON_NAME";
            case InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS: return "TYPE_TEXT_VARIATION_POSTAL_ADDRESS";
            case InputType.TYPE_TEXT_VARIATION_PASSWORD: return "TYPE_TEXT_VARIATION_PASSWORD";
            case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD: return "TYPE_TEXT_VARIATION_VISIBLE_PASSWORD";
            case InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT: return "TYPE_TEXT_VARIATION_WEB_EDIT_TEXT";
            case InputType.TYPE_TEXT_VARIATION_FILTER: return "TYPE_TEXT_VARIATION_FILTER";
            case InputType.TYPE_TEXT_VARIATION_PHONETIC: return "TYPE_TEXT_VARIATION_PHONETIC";
            case InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS: return "TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS";
            case InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD: return "TYPE_TEXT_VARIATION_WEB_PASSWORD";
            default: return "TYPE_TEXT_VARIATION_NORMAL";
        }
    }

    @Override
    public String toString() {
        // The input type is printed in hex, for example 0x81 for a text password field.
        return "InputState{package=" + packageName + ", inputType=0x" + Integer.toHexString(inputType)
                + ", password=" + isSecureInput + ", suggestions=" + isSuggestionsEnabled + "}";
    }
}
