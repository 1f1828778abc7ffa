package com.android.inputmethod.fields;

import android.text.InputType;

import com.android.inputmethod.indic.InputState;

/** Editor field checks. */
public final class InputFieldUtils {
    private InputFieldUtils() {
    }

    /** A text field that takes several lines, where Enter adds a line instead of acting. */
    public static boolean isMultiLineField(InputState state) {
        final int inputType = state.inputType;
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && (inputType & (InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE)) != 0;
    }
}
