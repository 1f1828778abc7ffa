package com.android.inputmethod.indic;

/** Suggestions fetched in the background are handed back through a {@link Callback}. */
public final class SuggestionResults {
    private SuggestionResults() {
    }

    public interface Callback {
        void onResult(SuggestionInfo suggestions);
    }
}
