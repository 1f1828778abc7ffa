/*
 * Listener for a shortcut tap with an enabled flag, adding or editing a shortcut, and tapping the
 * keyboard icon.
 */
package com.android.inputmethod.keyboard.clipboard.callbacks;

public interface ShortcutListener {
    void onClickOnShortcut(String shortcutText, boolean enabled);

    void onAddShortcut();

    void onEditShortcut(long id, String text, int position);

    void onKeyboardIconFromCustomViewsClick();
}
