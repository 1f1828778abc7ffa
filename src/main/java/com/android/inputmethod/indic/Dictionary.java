package com.android.inputmethod.indic;

/**
 * A suggestion source. Candidates name the dictionary they came from; the type is what the strip
 * reports as the algorithm of a suggestion.
 */
public class Dictionary {
    /** Words the keyboard itself puts forward, such as the word at the cursor. */
    public static final Dictionary DEFAULT_TYPE = new Dictionary("default");
    /** The user's own details: account e-mail addresses and phone number. */
    public static final Dictionary DICTIONARY_USER_INFO = new Dictionary("user_info");
    /** Completions the editor supplies. */
    public static final Dictionary DICTIONARY_APPLICATION_DEFINED = new Dictionary("application_defined");

    public final String mDictType;

    public Dictionary(String dictType) {
        this.mDictType = dictType;
    }
}
