/*
 * Callback interface whose one method receives a selected text string.
 */
package com.android.inputmethod.keyboard.emoji;

public interface  OnTextSelectedListener{
    void onTextSelected(String input);
}
