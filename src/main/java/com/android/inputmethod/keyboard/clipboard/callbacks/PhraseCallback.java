/*
 * Callbacks for selecting a phrase, reordering phrases to a new index, editing a phrase by id and
 * position, and clearing all phrases.
 */
package com.android.inputmethod.keyboard.clipboard.callbacks;

import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;

import java.util.ArrayList;

public interface PhraseCallback {
    void onPhraseSelected(PhraseModel phraseModel);

    void onPhrasesReordered(ArrayList<Object> phraseslist, int newIndex);

    void onPhraseUpdated(long id, String text, int position);

    void onPhrasesCleared();
}
