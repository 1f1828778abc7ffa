/*
 * A thin null-aware view of the cursor anchor info that an editor reports. Each getter reads
 * straight from the wrapped framework object.
 */
package com.android.inputmethod.compat;

import android.graphics.RectF;
import android.view.inputmethod.CursorAnchorInfo;

/** The parts of a CursorAnchorInfo the keyboard reads; a null info gives a null wrapper. */
public class CursorAnchorInfoWrapper {
    private final CursorAnchorInfo info;

    private CursorAnchorInfoWrapper(CursorAnchorInfo info) {
        this.info = info;
    }

    /**
     * A null info yields a null wrapper rather than an empty one, so callers test the wrapper
     * itself before using any getter.
     */
    public static CursorAnchorInfoWrapper wrap(CursorAnchorInfo info) {
        return info == null ? null : new CursorAnchorInfoWrapper(info);
    }

    public int getSelectionStart() {
        return info.getSelectionStart();
    }

    public int getSelectionEnd() {
        return info.getSelectionEnd();
    }

    public CharSequence getComposingText() {
        return info.getComposingText();
    }

    public int getComposingTextStart() {
        return info.getComposingTextStart();
    }

    /**
     * The framework returns null when the editor gave no bounds for that character index.
     */
    public RectF getCharacterBounds(int index) {
        return info.getCharacterBounds(index);
    }
}
