/*
 * Receives a text field's new and old selection bounds on change.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

public interface SelectionListener {

    void onSelectionUpdated(int newSelStart, int newSelEnd, int oldSelStart, int oldSelEnd);

}
