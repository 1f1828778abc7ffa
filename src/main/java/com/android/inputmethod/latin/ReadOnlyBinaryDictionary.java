/*
 * The constructor reads a slice of a word-list file into memory once and hands the bytes to the
 * parent's load. Lookups then return prefix predictions from what was loaded, at most MAX_RESULTS
 * of them. The locale is only kept for callers.
 */
package com.android.inputmethod.latin;

import com.android.inputmethod.indic.SuggestionInfo;
import com.android.inputmethod.indic.TransliterationSession;
import com.android.inputmethod.indic.WordListDictionary;
import com.android.inputmethod.indic.suggestion.SuggestionOptions;
import com.quadarix.bobbleapp.util.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/** A word-list file opened read-only (the same format as the layouts' dictionaries). */
public class ReadOnlyBinaryDictionary extends WordListDictionary {

    public static final int MAX_RESULTS = 18;
    private final Locale locale;

    /** Reads size bytes of the file from offset (size 0 or less: to its end). */
    public ReadOnlyBinaryDictionary(String path, long offset, long size, boolean useFullEditDistance, Locale locale,
                                    String dictType) {
        super(dictType);
        this.locale = locale;
        try (InputStream in = new FileInputStream(new File(path))) {
            in.skip(offset);
            // With size 0 or less, the buffer is sized by available() after the skip.
            byte[] data = size > 0 ? new byte[(int) size] : new byte[in.available()];
            int read = 0;
            // A single read may return fewer bytes than asked, so this loops until the buffer is
            // full or the file ends. For example, size 100 with only 60 bytes left after offset
            // loads just those 60.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            load(new java.io.ByteArrayInputStream(data, 0, read));
        } catch (IOException e) {
            // A failing read or load is only logged, so the object is still built.
            DebugLog.logException(e);
        }
    }

    /** The words starting with what the composer holds. */
    public ArrayList<SuggestionInfo.Candidate> getSuggestions(TransliterationSession composer, SessionParams params,
                                                              String layoutName, SuggestionOptions options,
                                                              int sessionId, float[] weights) {
        String typed = composer.getCurrentInput();
        // Falls back to the composing string when the current input is null or empty.
        if (typed == null || typed.isEmpty()) typed = composer.getComposingString();
        return getPredictions(typed, MAX_RESULTS);
    }

    public Locale getLocale() {
        return locale;
    }
}
