/*
 * Enumerates four click destinations: Play Store, App Store, browser, launcher.
 */
package com.android.inputmethod.keyboard.veve;

public enum ClickTarget {
    PLAY_STORE,
    APP_STORE,
    BROWSER,
    LAUNCHER;
}
