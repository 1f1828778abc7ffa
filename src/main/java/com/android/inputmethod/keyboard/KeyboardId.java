/*
 * Holds an immutable pair of keyboard element (alphabet, shifted alphabet, symbols) and field
 * mode. modeOf derives the mode from an editor's input type class and, for text fields, its
 * variation. The two predicates read only the element.
 */
package com.android.inputmethod.keyboard;

import android.view.inputmethod.EditorInfo;

/**
 * Which keyboard of a layout is shown (alphabet, shifted alphabet, symbols) and for which kind of
 * field (mode).
 */
public final class KeyboardId {
    public static final int MODE_TEXT = 0;
    public static final int MODE_URL = 1;
    public static final int MODE_EMAIL = 2;
    public static final int MODE_PHONE = 3;
    public static final int MODE_NUMBER = 4;

    public static final int ELEMENT_ALPHABET = 0;
    public static final int ELEMENT_ALPHABET_SHIFTED = 1;
    public static final int ELEMENT_SYMBOLS = 2;

    public final int elementId;
    public final int mode;

    public KeyboardId(int elementId, int mode) {
        this.elementId = elementId;
        this.mode = mode;
    }

    /** The field's input type decides the mode; an unknown or missing editor types text. */
    public static int modeOf(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return MODE_TEXT;
        }
        int inputType = editorInfo.inputType;
        switch (inputType & EditorInfo.TYPE_MASK_CLASS) {
            case EditorInfo.TYPE_CLASS_NUMBER:
                return MODE_NUMBER;
            case EditorInfo.TYPE_CLASS_PHONE:
                return MODE_PHONE;
            case EditorInfo.TYPE_CLASS_TEXT:
                // Variation bits are examined only under the text class, so a number or phone
                // field never comes out as URL or email.
                int variation = inputType & EditorInfo.TYPE_MASK_VARIATION;
                if (variation == EditorInfo.TYPE_TEXT_VARIATION_URI) {
                    return MODE_URL;
                }
                // Both the plain and the web email variations map to the same email mode.
                if (variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                    return MODE_EMAIL;
                }
                return MODE_TEXT;
            default:
                return MODE_TEXT;
        }
    }

    /**
     * A shifted alphabet still counts as an alphabet here; isAlphabetShifted is the check that
     * tells the two apart.
     */
    public boolean isAlphabetKeyboard() {
        return elementId == ELEMENT_ALPHABET || elementId == ELEMENT_ALPHABET_SHIFTED;
    }

    public boolean isAlphabetShifted() {
        return elementId == ELEMENT_ALPHABET_SHIFTED;
    }

    @Override
    public String toString() {
        return "KeyboardId{element=" + elementId + ", mode=" + mode + "}";
    }
}
