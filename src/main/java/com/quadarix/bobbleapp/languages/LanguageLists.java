/*
 * Plain holder that groups three keyboard-language lists: downloaded, deleted and updatable.
 */
package com.quadarix.bobbleapp.languages;

import com.quadarix.bobbleapp.roomDB.model.KeyboardLanguageModel;

import java.util.List;

public class LanguageLists {

    public List<KeyboardLanguageModel> downloadedLanguages;
    public List<KeyboardLanguageModel> deletedLanguages;
    public List<KeyboardLanguageModel> updatableLanguages;
}
