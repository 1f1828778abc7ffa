/*
 * An immutable record of one input step. The static factories fill in the unused fields with
 * sentinels, which lets isDelete and isText tell the kinds apart by a single field each.
 */
package com.android.inputmethod.event;

/**
 * One input step: a code point typed at (x, y), a key code such as -5 (delete) travelling with
 * code point -1, or a whole text.
 */
public class InputEvent {
    /**
     * Marks an event that carries no single character, as text events do.
     */
    public static final int NOT_A_CODE_POINT = -1;
    public static final int NOT_A_COORDINATE = -1;
    /**
     * A key code of -5 makes isDelete true, whatever the code point is.
     */
    public static final int CODE_DELETE = -5;

    public final int codePoint;
    public final int keyCode;
    public final int x;
    public final int y;
    public final boolean isKeyRepeat;
    public final int repeatCount;
    public final CharSequence text;

    private InputEvent(int codePoint, int keyCode, int x, int y, boolean isKeyRepeat, int repeatCount, CharSequence text) {
        this.codePoint = codePoint;
        this.keyCode = keyCode;
        this.x = x;
        this.y = y;
        this.isKeyRepeat = isKeyRepeat;
        this.repeatCount = repeatCount;
        this.text = text;
    }

    public static InputEvent create(int codePoint, int keyCode, int x, int y, boolean isKeyRepeat, int repeatCount) {
        // The general factory. For a delete, pass code point -1 with key code -5.
        return new InputEvent(codePoint, keyCode, x, y, isKeyRepeat, repeatCount, null);
    }

    public static InputEvent createTextEvent(CharSequence text, int keyCode) {
        // A text event has no code point, no coordinates and no repeat, and its key code is kept
        // as given.
        return new InputEvent(NOT_A_CODE_POINT, keyCode, NOT_A_COORDINATE, NOT_A_COORDINATE, false, 0, text);
    }

    public static InputEvent fromCodePoint(int codePoint) {
        return fromCodePointWithCoordinates(codePoint, NOT_A_COORDINATE, NOT_A_COORDINATE);
    }

    public static InputEvent fromCodePointWithCoordinates(int codePoint, int x, int y) {
        // The key code is 0 here, so such an event is never a delete.
        return new InputEvent(codePoint, 0, x, y, false, 0, null);
    }

    public boolean isDelete() {
        return keyCode == CODE_DELETE;
    }

    public boolean isText() {
        // Only a non-null text marks a text event. An empty text still counts.
        return text != null;
    }
}
