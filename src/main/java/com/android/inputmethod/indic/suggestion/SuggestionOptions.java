/*
 * Immutable options set once in the constructor and read by a lookup; the feature array is kept as
 * passed, not copied, so later writes to it show through.
 */
package com.android.inputmethod.indic.suggestion;

/** Options for one dictionary lookup. */
public class SuggestionOptions {
    public final boolean blockOffensiveWords;
    public final boolean spaceAwareGesture;
    public final int[] additionalFeatures;

    public SuggestionOptions(boolean blockOffensiveWords, boolean spaceAwareGesture, int[] additionalFeatures) {
        this.blockOffensiveWords = blockOffensiveWords;
        this.spaceAwareGesture = spaceAwareGesture;
        this.additionalFeatures = additionalFeatures;
    }
}
