/*
 * Plain data holder whose public mutable fields callers read and write directly; unset strings
 * stay null and the image identifier stays 0.
 */
package com.quadarix.bobbleapp.model;

import com.quadarix.bobbleapp.util.AppConstants2;

/**
 * How a keyboard language is laid out (KeyboardLanguageManager.getLanguageLayout).
 */
public class KeyboardLanguageLayout {
    public String languageCode;
    public String layoutType;
    public String transliterationLayoutType;
    public String languageIdentifier;
    public String layoutValue;
    public int transliterationImageIdentifier;
    public AppConstants2.Language languageVocabType;
}
