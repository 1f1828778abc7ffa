package com.quadarix.bobbleapp.roomDB.dao;

import com.quadarix.bobbleapp.model.ContentPrompt;

import java.util.List;
import io.reactivex.Completable;

/**
 * Reads come back as a List; the isClicked updates and insertAsync come back as a Completable.
 * insertAsync takes one prompt, while insert takes a list.
 */
public interface ContentPromptDao {
    void deleteAll();

    List<ContentPrompt> getAll();

    Completable markKeyboardThemePromptsClicked();

    Completable markClickedById(int id);

    List<ContentPrompt> getByTypes(String[] types);

    void insert(List<ContentPrompt> list);

    Completable insertAsync(ContentPrompt contentPrompt);
}
