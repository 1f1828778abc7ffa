/*
 * Contract for storing PhraseModel records: single-row insert, update and delete, plus listing and
 * lookup by id or exact phrase.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;

import java.util.List;

public interface PhraseDao {

    Long insert(PhraseModel phraseModel);

    int update(PhraseModel phraseModel);

    int delete(PhraseModel phraseModel);

    List<PhraseModel> getAll();

    PhraseModel findById(long id);

    PhraseModel findByPhrase(String phrase);

}
