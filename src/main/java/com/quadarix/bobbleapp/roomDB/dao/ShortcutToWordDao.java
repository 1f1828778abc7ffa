/*
 * Declares storage for shortcut-to-word entries: insert one, delete several, read all.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import com.quadarix.bobbleapp.data.ShortcutToWord;

import java.util.List;

public interface ShortcutToWordDao {
    long insert(ShortcutToWord shortcutToWord);

    void delete(ShortcutToWord... shortcutToWordArr);

    List<ShortcutToWord> getAll();
}
