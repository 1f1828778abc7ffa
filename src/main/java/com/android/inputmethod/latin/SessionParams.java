package com.android.inputmethod.latin;

/** What a dictionary lookup knows about the text before the word: the previous word. */
public class SessionParams {
    public final PrevWordInfo prevWordInfo;

    public SessionParams(PrevWordInfo prevWordInfo) {
        this.prevWordInfo = prevWordInfo;
    }

    public static class PrevWordInfo {
        public final String word;

        public PrevWordInfo(String word) {
            this.word = word;
        }
    }
}
