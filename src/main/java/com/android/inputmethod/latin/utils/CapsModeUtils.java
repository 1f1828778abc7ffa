package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

/** Auto-capitalisation from the text before the cursor. */
public final class CapsModeUtils {
    private CapsModeUtils() {
    }

    /**
     * The caps modes among reqModes (TextUtils.CAP_MODE_CHARACTERS, _WORDS, _SENTENCES) that apply
     * at the end of text; 0 when none applies or there is no text to judge by.
     */
    public static int getCapsMode(CharSequence text, int reqModes) {
        if (reqModes == 0 || text == null) return 0;
        return TextUtils.getCapsMode(text, text.length(), reqModes);
    }

    /** No caps mode at all: the next letter stays lower case. */
    public static boolean isLowerCase(int capsMode) {
        return capsMode == 0;
    }
}
