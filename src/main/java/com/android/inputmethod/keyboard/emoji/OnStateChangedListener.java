/*
 * Callback interface whose one method receives a single boolean value.
 */
package com.android.inputmethod.keyboard.emoji;

public interface OnStateChangedListener {

    void onStateChanged(boolean b);
}
