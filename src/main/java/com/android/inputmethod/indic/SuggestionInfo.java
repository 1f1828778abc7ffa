/*
 * Holds one snapshot of candidate words for the suggestion strip, with flags describing how they
 * were produced. The constructors copy the candidate list and derive the first word and the
 * prediction flag from the input style. replaceSuggestion is the only shown way to change a
 * candidate afterwards, and it keeps word in step with slot zero. fromCompletions wraps the
 * editor's completions as Item candidates. Candidate is a plain value record of a word, its score,
 * its kind and its source dictionary.
 */
package com.android.inputmethod.indic;

import android.view.inputmethod.CompletionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestions shown on the strip at one time. Input styles: 0 none, 1 typing, 4 completions
 * supplied by the editor, 6 predictions.
 */
public class SuggestionInfo {
    public static final int INPUT_STYLE_NONE = 0;
    public static final int INPUT_STYLE_TYPING = 1;
    public static final int INPUT_STYLE_APPLICATION_SPECIFIED = 4;
    public static final int INPUT_STYLE_PREDICTION = 6;

    /** Nothing to show; the strip hides (compared by identity). */
    public static final SuggestionInfo EMPTY = new SuggestionInfo(new ArrayList<Candidate>(), null, false, false, false, INPUT_STYLE_NONE);
    /** No word is being typed: the same instance as EMPTY, so the strip shows its icons instead. */
    public static final SuggestionInfo NEUTRAL = EMPTY;

    static {
        // EMPTY is built valid and then marked invalid here; because NEUTRAL is the same object,
        // NEUTRAL reads as invalid too.
        EMPTY.mIsValid = false;
    }

    public final List<Candidate> mCandidates;
    public final String mTypedWord;
    /** The first suggestion's word, or null when there is none. */
    public String word;
    public final boolean typedWordValid;
    public final boolean willAutoCorrect;
    public final boolean isObsolete;
    public final boolean isPrediction;
    public final boolean isSuggestion;
    public final int inputStyle;
    public final int sequenceNumber;
    public boolean mIsValid = true;

    public SuggestionInfo(ArrayList<? extends Candidate> candidates, ArrayList<? extends Candidate> rawSuggestions,
                          boolean typedWordValid, boolean willAutoCorrect, boolean isObsolete, int inputStyle) {
        // The short form has no typed word and uses sequence number -1.
        this(candidates, rawSuggestions, null, typedWordValid, willAutoCorrect, isObsolete, inputStyle, -1);
    }

    public SuggestionInfo(ArrayList<? extends Candidate> candidates, ArrayList<? extends Candidate> rawSuggestions,
                          String typedWord, boolean typedWordValid, boolean willAutoCorrect, boolean isObsolete,
                          int inputStyle, int sequenceNumber) {
        // The list is copied, so replaceSuggestion changes this snapshot and not the caller's
        // list.
        this.mCandidates = new ArrayList<>(candidates);
        this.mTypedWord = typedWord;
        this.typedWordValid = typedWordValid;
        this.willAutoCorrect = willAutoCorrect;
        this.isObsolete = isObsolete;
        this.inputStyle = inputStyle;
        this.sequenceNumber = sequenceNumber;
        // Every style other than 6 counts as a suggestion, including 0 for EMPTY, so isSuggestion
        // is always the negation of isPrediction.
        this.isPrediction = inputStyle == INPUT_STYLE_PREDICTION;
        this.isSuggestion = !isPrediction;
        // Example: candidates [hello, help] give word "hello"; an empty list gives null.
        this.word = mCandidates.isEmpty() ? null : mCandidates.get(0).word;
    }

    /** One item per completion that has text, in the editor's order. */
    public static ArrayList<Item> fromCompletions(CompletionInfo[] completions) {
        ArrayList<Item> items = new ArrayList<>();
        // Null entries and entries without text are skipped, so the result can be shorter than the
        // array; each item gets the maximum score, the app-defined kind and -1 for both the
        // touch-point index and the confidence.
        for (CompletionInfo info : completions) {
            if (info == null || info.getText() == null) continue;
            items.add(new Item(info.getText().toString(), Integer.MAX_VALUE, Candidate.KIND_APP_DEFINED,
                    Dictionary.DICTIONARY_APPLICATION_DEFINED, -1, -1, false));
        }
        return items;
    }

    public int size() {
        return mCandidates.size();
    }

    public boolean isEmpty() {
        return mCandidates.isEmpty();
    }

    public String getWord(int index) {
        return mCandidates.get(index).word;
    }

    public Candidate getInfo(int index) {
        return mCandidates.get(index);
    }

    /** The source dictionary's type of the suggestion at index, or null when it has none. */
    public String getAlgorithmName(int index) {
        // An index outside the list throws, as it does in getWord and getInfo.
        Dictionary source = mCandidates.get(index).mSourceDict;
        return source == null ? null : source.mDictType;
    }

    public boolean isTyped() {
        return inputStyle == INPUT_STYLE_TYPING;
    }

    public boolean isCorrection() {
        return willAutoCorrect;
    }

    /** Puts text in place of the word at index, keeping the rest of that candidate. */
    public void replaceSuggestion(int index, String text) {
        // Unlike the getters, an index outside the list is ignored without throwing.
        if (index < 0 || index >= mCandidates.size()) return;
        Candidate old = mCandidates.get(index);
        // Candidate fields are final, so the slot gets a new Candidate that copies every field but
        // the word.
        mCandidates.set(index, new Candidate(text, old.mScore, old.mKind, old.mSourceDict,
                old.mIndexOfTouchPointOfSecondWord, old.mAutoCommitFirstWordConfidence, old.mForced));
        // Only slot zero feeds word, so replacing index 2 leaves word unchanged.
        if (index == 0) word = text;
    }

    public static class Candidate {
        public static final int KIND_TYPED = 0;
        public static final int KIND_CORRECTION = 1;
        public static final int KIND_APP_DEFINED = 6;

        public final String word;
        public final int mScore;
        public final int mKind;
        public final Dictionary mSourceDict;
        public final int mIndexOfTouchPointOfSecondWord;
        public final int mAutoCommitFirstWordConfidence;
        public final boolean mForced;

        public Candidate(String word, int score, int kind, Dictionary sourceDict,
                         int indexOfTouchPointOfSecondWord, int autoCommitFirstWordConfidence, boolean forced) {
            this.word = word;
            this.mScore = score;
            this.mKind = kind;
            this.mSourceDict = sourceDict;
            this.mIndexOfTouchPointOfSecondWord = indexOfTouchPointOfSecondWord;
            this.mAutoCommitFirstWordConfidence = autoCommitFirstWordConfidence;
            this.mForced = forced;
        }

        /**
         * Compares against the KIND constants; for example, an item from fromCompletions matches
         * KIND_APP_DEFINED (6).
         */
        public boolean isKindOf(int kind) {
            return mKind == kind;
        }

        @Override
        public String toString() {
            return word;
        }
    }

    /** The name completions travel under; the same thing as a Candidate. */
    public static class Item extends Candidate {
        public Item(String word, int score, int kind, Dictionary sourceDict,
                    int indexOfTouchPointOfSecondWord, int autoCommitFirstWordConfidence, boolean forced) {
            super(word, score, kind, sourceDict, indexOfTouchPointOfSecondWord, autoCommitFirstWordConfidence, forced);
        }
    }
}
