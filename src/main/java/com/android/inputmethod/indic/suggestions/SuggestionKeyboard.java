/*
 * Defines a keyboard type whose public field holds a SuggestionInfo, plus a nested key type with
 * an int index into those suggestions; both constructors hand only null or zero values to their
 * superclass.
 */
package com.android.inputmethod.indic.suggestions;

import com.android.inputmethod.indic.SuggestionInfo;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;

public final class SuggestionKeyboard extends Keyboard {

    public SuggestionInfo suggestions;

    protected SuggestionKeyboard() {
        super(null);
    }

    public static final class SuggestionKey extends Key {
        public int suggestionIndex;

        protected SuggestionKey() {
            super(null, 0, 0, null, null, 0, 0, 0, 0, 0, 0, 0, 0);
        }
    }
}
