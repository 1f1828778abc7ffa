package com.android.inputmethod.keyboard;

/**
 * Finds the key under a touch on the keyboard view. The offsets are the view's padding: a touch at
 * view coordinates (x, y) is looked up at (x - xOffset, y - yOffset) on the keyboard.
 */
public class KeyDetector {
    private Keyboard keyboard;
    private int xOffset;
    private int yOffset;

    public void setKeyboard(Keyboard keyboard, int xOffset, int yOffset) {
        this.keyboard = keyboard;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public int getTouchX(int x) {
        return x - xOffset;
    }

    public int getTouchY(int y) {
        return y - yOffset;
    }

    /** The key whose hit box holds the touch, or null off the keys, on a spacer or with no keyboard. */
    public Key detectHitKey(int x, int y) {
        if (keyboard == null) {
            return null;
        }
        int touchX = getTouchX(x);
        int touchY = getTouchY(y);
        for (Key key : keyboard.getKeys()) {
            if (!key.isSpacer() && key.isOnKey(touchX, touchY)) {
                return key;
            }
        }
        return null;
    }
}
