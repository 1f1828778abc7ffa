package com.android.inputmethod.latin.utils;

import android.text.InputType;

/** Classifies an EditorInfo input type. */
public final class InputTypeUtils {
    private static final int TEXT_PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int TEXT_VISIBLE_PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    private static final int TEXT_WEB_PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
    private static final int NUMBER_PASSWORD = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;

    private InputTypeUtils() {
    }

    /** Text or number password, hidden or web; a visible password is not counted. */
    public static boolean isPasswordInputType(int inputType) {
        final int maskedInputType = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return maskedInputType == TEXT_PASSWORD || maskedInputType == TEXT_WEB_PASSWORD
                || maskedInputType == NUMBER_PASSWORD;
    }

    public static boolean isVisiblePasswordInputType(int inputType) {
        return (inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == TEXT_VISIBLE_PASSWORD;
    }

    public static boolean isWebPasswordInputType(int inputType) {
        return (inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION)) == TEXT_WEB_PASSWORD;
    }

    public static boolean isEmailVariation(int variation) {
        return variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS;
    }
}
