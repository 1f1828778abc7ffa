/*
 * Contract for a transliterator that is set up from a table and then queried one word at a time.
 */
package com.quadarix.bobbleime.core.transliteration;

import androidx.annotation.Keep;

@Keep
public interface BobbleTransliterator {
    void init(String transliterationTable);
    void deleteNative();
    String getTransliteration(String word);
}
