/*
 * Exposes the locale held by SubtypeManager through several getters, as a Locale, a language tag
 * or a bare language code. The constructor and key handlers keep no state.
 */
package com.android.inputmethod.indic;

import android.content.Context;
import android.view.KeyEvent;

import java.util.Locale;

/**
 * Key events are accepted and ignored. The locale getters report the current subtype's locale.
 */
public final class KeyEventListener {
    public KeyEventListener(Context context) {
    }

    public void onKeyDown(KeyEvent event) {
    }

    public void onKeyUp(KeyEvent event) {
    }

    /**
     * Every instance getter delegates here, and nothing is cached, so each call reads the current
     * subtype afresh.
     */
    public static Locale getCurrentLocale() {
        return SubtypeManager.getInstance().getCurrentLocale();
    }

    public Locale getLocale() {
        return getCurrentLocale();
    }

    public Locale getKeyboardLocale() {
        return getCurrentLocale();
    }

    /**
     * For a locale of language "hi" and country "IN" this gives "hi-IN", while getInputLanguage
     * gives just "hi".
     */
    public String getLanguageTag() {
        return getCurrentLocale().toLanguageTag();
    }

    public String getInputLanguage() {
        return getCurrentLocale().getLanguage();
    }
}
