package com.quadarix.bobbleapp.roomDB.dao;

import com.quadarix.bobbleapp.model.ContentPrompt;

import java.util.List;

/**
 * Reads come back either as a List or as an h.a.a. insertAsync takes one prompt, while insert
 * takes a list.
 */
public interface ContentPromptDao {
    void deleteAll();

    List<ContentPrompt> getAll();

    h.a.a getAllObservable();

    h.a.a getById(int id);

    List<ContentPrompt> getByTypes(String[] types);

    void insert(List<ContentPrompt> list);

    h.a.a insertAsync(ContentPrompt contentPrompt);
}
