package com.quadarix.bobbleapp.data.local;

import com.quadarix.bobbleapp.data.ShortcutToWord;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.dao.ShortcutToWordDao;

import java.util.List;

/**
 * The user dictionary (shortcut -> word) in the ShortcutToWord table. Every change is written at
 * once, so flush() and clearPending() (called by the keyboard around an input session) find
 * nothing left to write or drop.
 */
public final class DictionaryDatabase {
    private static final DictionaryDatabase INSTANCE = new DictionaryDatabase();

    private DictionaryDatabase() {
    }

    public static DictionaryDatabase getInstance() {
        return INSTANCE;
    }

    private static ShortcutToWordDao dao() {
        return BobbleRoomDB.getDatabase().getShortcutToWordDao();
    }

    public List<ShortcutToWord> getAllWords() {
        return dao().getAll();
    }

    /**
     * A shortcut that is already stored gets the new word. A phrase without a shortcut is stored as
     * the text replacement screen lists it: under itself, with no word.
     */
    public void insertWord(String shortcut, String word) {
        dao().insert(shortcut == null ? new ShortcutToWord(word, null, false) : new ShortcutToWord(shortcut, word, false));
    }

    public void deleteWords(List<ShortcutToWord> words) {
        dao().delete(words.toArray(new ShortcutToWord[0]));
    }

    public void clearPending() {
    }

    public void flush() {
    }
}
