package com.android.inputmethod.event;

import com.android.inputmethod.indic.settings.KeyboardState;

/**
 * The outcome of handling one input event: whether the shift state must be updated (1 now,
 * 2 later, 0 not) and whether, and how, the suggestions must be refreshed.
 */
public class KeyboardEvent {
    public static final int SHIFT_NO_UPDATE = 0;
    public static final int SHIFT_UPDATE_NOW = 1;
    public static final int SHIFT_UPDATE_LATER = 2;

    public final KeyboardState settings;
    public final InputEvent event;
    public final long eventTime;
    public final int spaceState;
    public final int shiftState;
    public final UpdateInfo updateInfo = new UpdateInfo();
    private int shiftUpdateType = SHIFT_NO_UPDATE;
    private boolean needsSuggestionUpdate;

    public KeyboardEvent(KeyboardState settings, InputEvent event, long eventTime, int spaceState, int shiftState) {
        this.settings = settings;
        this.event = event;
        this.eventTime = eventTime;
        this.spaceState = spaceState;
        this.shiftState = shiftState;
    }

    /**
     * The pointers still down decide when the shift state follows: one pointer updates it now
     * (1), two update it later (2).
     */
    public void setPointerCount(int pointerCount) {
        requireShiftUpdate(pointerCount);
    }

    public void requireShiftUpdate(int type) {
        shiftUpdateType = Math.max(shiftUpdateType, type);
    }

    public int getShiftUpdateType() {
        return shiftUpdateType;
    }

    /** Asks for a suggestion refresh of the given kind (see {@link UpdateInfo}). */
    public void requireSuggestionUpdate(int kind) {
        needsSuggestionUpdate = true;
        updateInfo.kind = kind;
    }

    public boolean needsSuggestionUpdate() {
        return needsSuggestionUpdate;
    }

    public static class UpdateInfo {
        public static final int COORDINATE = 0;
        public static final int TEXT = 1;
        public static final int TAP = 3;
        int kind = TEXT;

        public boolean isCoordinateUpdate() {
            return kind == COORDINATE;
        }

        public boolean isTapUpdate() {
            return kind == TAP;
        }
    }
}
