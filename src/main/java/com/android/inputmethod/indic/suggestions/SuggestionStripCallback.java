/*
 * Declares the calls for showing suggestions, switching to a neutral strip, and showing, checking
 * or dismissing an add-to-dictionary hint.
 */
package com.android.inputmethod.indic.suggestions;

import com.android.inputmethod.indic.SuggestionInfo;

public interface SuggestionStripCallback {
    void showSuggestionStrip(SuggestionInfo suggestionInfo);

    boolean isShowingAddToDictionaryHint();

    void showAddToDictionaryHint(String word);

    void setNeutralSuggestionStrip();

    void dismissAddToDictionaryHint();
}
