/*
 * One callback that takes a tab type string and returns a boolean the caller acts on.
 */
package com.android.inputmethod.keyboard.clipboard.callbacks;

public interface QuickReplyAndFontInterface {
    boolean onTabSelected(String tabType);
}
