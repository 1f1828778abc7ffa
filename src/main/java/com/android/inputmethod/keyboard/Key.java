package com.android.inputmethod.keyboard;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * One key of a keyboard: what it shows (label or icon), what it sends (code or output text) and
 * where it sits. x, y, width and height are the visible key; the hit box also takes in half of the
 * gaps around it, so a touch between two keys goes to the nearer one.
 */
public class Key {
    public static final int BACKGROUND_TYPE_NORMAL = 0;
    public static final int BACKGROUND_TYPE_FUNCTIONAL = 1;
    public static final int BACKGROUND_TYPE_SPACEBAR = 2;
    public static final int BACKGROUND_TYPE_ACTION = 3;
    public static final int BACKGROUND_TYPE_EMPTY = 4;

    /** Key codes of the functional keys. */
    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    public static final int CODE_DELETE = -5;
    public static final int CODE_ENTER = 10;
    public static final int CODE_SPACE = 32;

    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_NORMAL = {android.R.attr.state_empty};

    private String label;
    private final int iconId;
    private int code;
    private String outputText;
    private final String hintLabel;
    private final int labelFlags;
    private final int backgroundType;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Rect hitBox = new Rect();
    private String moreKeys;
    private int ruleIndex = -1;
    private boolean pressed;

    public Key(String label, int iconId, int code, String outputText, String hintLabel, int labelFlags,
               int backgroundType, int x, int y, int width, int height, int horizontalGap, int verticalGap) {
        this.label = label;
        this.iconId = iconId;
        this.code = code;
        this.outputText = outputText;
        this.hintLabel = hintLabel;
        this.labelFlags = labelFlags;
        this.backgroundType = backgroundType;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        hitBox.set(x - horizontalGap / 2, y - verticalGap / 2,
                x + width + (horizontalGap + 1) / 2, y + height + (verticalGap + 1) / 2);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
        this.outputText = null;
    }

    /** The key sends text (several characters) instead of a code. */
    public void setSymbolText(String text) {
        this.outputText = text;
    }

    /** The key sends nothing. */
    public void clearSymbol() {
        this.code = 0;
        this.outputText = null;
    }

    public boolean hasCode(int code) {
        return this.code == code;
    }

    public int getIconId() {
        return iconId;
    }

    public String getOutputText() {
        return outputText;
    }

    public String getHintLabel() {
        return hintLabel;
    }

    public int getLabelFlags() {
        return labelFlags;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    /** Characters offered by a long press, in order; null when the key has none. */
    public String getMoreKeys() {
        return moreKeys;
    }

    public void setMoreKeys(String moreKeys) {
        this.moreKeys = moreKeys;
    }

    public int getRuleIndex() {
        return ruleIndex;
    }

    public void setRuleIndex(int ruleIndex) {
        this.ruleIndex = ruleIndex;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Rect getHitBox() {
        return hitBox;
    }

    public boolean isOnKey(int touchX, int touchY) {
        return hitBox.contains(touchX, touchY);
    }

    /** A spacer only takes room in a row; it has no code and cannot be pressed. */
    public boolean isSpacer() {
        return backgroundType == BACKGROUND_TYPE_EMPTY;
    }

    public boolean isFunctional() {
        return backgroundType == BACKGROUND_TYPE_FUNCTIONAL || backgroundType == BACKGROUND_TYPE_ACTION;
    }

    /** Only delete repeats while held; other keys show their more keys on a long press. */
    public boolean isRepeatable() {
        return code == CODE_DELETE;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void onPressed() {
        pressed = true;
    }

    public void onReleased() {
        pressed = false;
    }

    /**
     * Picks the background for this key's type: the space background for the space bar, the border
     * background for functional keys, the pressed-only background for action keys and the base
     * background for the rest, set to the key's pressed state. A spacer has none. useAltLayout is
     * the overlay's choice of drawables, which the caller already made.
     */
    public Drawable selectBackground(Drawable base, Drawable pressedOnly, Drawable border, Drawable space,
                                     boolean useAltLayout) {
        Drawable background;
        switch (backgroundType) {
            case BACKGROUND_TYPE_EMPTY:
                return null;
            case BACKGROUND_TYPE_SPACEBAR:
                background = space;
                break;
            case BACKGROUND_TYPE_FUNCTIONAL:
                background = border;
                break;
            case BACKGROUND_TYPE_ACTION:
                background = pressedOnly;
                break;
            default:
                background = base;
                break;
        }
        if (background != null) {
            background.setState(pressed ? STATE_PRESSED : STATE_NORMAL);
        }
        return background;
    }

    @Override
    public String toString() {
        return "Key{" + (label != null ? label : code) + " @" + x + "," + y + "}";
    }
}
