package com.android.inputmethod.keyboard;

import android.content.Context;

/**
 * The keyboards of one layout for one field (alphabet, shifted alphabet, symbols) and which one is
 * shown. Shift cycles unshifted, shifted (for one letter), locked; the symbols key switches between
 * the alphabet and the symbols. The keyboard controller feeds it each input code.
 */
public final class KeyboardSet {
    public static final int SHIFT_OFF = 0;
    public static final int SHIFT_ON = 1;
    public static final int SHIFT_LOCKED = 2;

    private final Context context;
    private final String layoutName;
    private final int mode;
    private final int width;
    private final int height;
    private final Keyboard[] keyboards = new Keyboard[3];
    private int elementId = KeyboardId.ELEMENT_ALPHABET;
    private int shiftMode = SHIFT_OFF;

    public KeyboardSet(Context context, String layoutName, int mode, int width, int height) {
        this.context = context;
        this.layoutName = layoutName;
        this.mode = mode;
        this.width = width;
        this.height = height;
    }

    /** The keyboard shown now, built on first use. */
    public Keyboard getKeyboard() {
        if (keyboards[elementId] == null) {
            keyboards[elementId] = Keyboard.build(context, new KeyboardId(elementId, mode), layoutName, width, height);
        }
        return keyboards[elementId];
    }

    public int getShiftMode() {
        return shiftMode;
    }

    /** Shifts the alphabet for the next letter (auto-caps) or drops an unlocked shift. */
    public void setShifted(boolean shifted) {
        if (shiftMode == SHIFT_LOCKED || elementId == KeyboardId.ELEMENT_SYMBOLS) {
            return;
        }
        shiftMode = shifted ? SHIFT_ON : SHIFT_OFF;
        elementId = shifted ? KeyboardId.ELEMENT_ALPHABET_SHIFTED : KeyboardId.ELEMENT_ALPHABET;
    }

    /** Follows one input code; true when another keyboard is to be shown. */
    public boolean onCodeInput(int code) {
        int before = elementId;
        if (code == Key.CODE_SWITCH_ALPHA_SYMBOL) {
            shiftMode = SHIFT_OFF;
            elementId = elementId == KeyboardId.ELEMENT_SYMBOLS ? KeyboardId.ELEMENT_ALPHABET : KeyboardId.ELEMENT_SYMBOLS;
        } else if (code == Key.CODE_SHIFT) {
            if (elementId != KeyboardId.ELEMENT_SYMBOLS) {
                shiftMode = (shiftMode + 1) % 3;
                elementId = shiftMode == SHIFT_OFF ? KeyboardId.ELEMENT_ALPHABET : KeyboardId.ELEMENT_ALPHABET_SHIFTED;
            }
        } else if (shiftMode == SHIFT_ON && Character.isLetter(code)) {
            setShifted(false);
        }
        return elementId != before;
    }
}
