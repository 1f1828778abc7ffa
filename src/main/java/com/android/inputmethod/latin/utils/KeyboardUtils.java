package com.android.inputmethod.latin.utils;

import com.android.inputmethod.indic.settings.KeyboardState;

/** Keyboard-wide helpers. */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /** Records settings just applied to the keyboard as the current ones. */
    public static void applyState(KeyboardState state) {
        InputUtils.onSettingsChanged(state);
    }
}
