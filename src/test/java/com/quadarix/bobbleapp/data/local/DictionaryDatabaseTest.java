/*
 * Saves shortcut-to-word rows through the dictionary singleton and reads them back from the full
 * word list. The test checks that a shortcut keeps only one word and that a row can be deleted
 * again. Because the database is shared by the whole app, the test uses a shortcut that is unique
 * for each run and filters every read by it.
 */
package com.quadarix.bobbleapp.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quadarix.bobbleapp.data.ShortcutToWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The user dictionary's shortcut rows, through the app's own database (BobbleRoomDB.getDatabase()). */
@RunWith(RobolectricTestRunner.class)
public class DictionaryDatabaseTest {

    /**
     * Loads every stored word and keeps those with the exact shortcut, so rows from other tests
     * are ignored.
     */
    private static List<ShortcutToWord> rows(String shortcut) {
        return DictionaryDatabase.getInstance().getAllWords().stream()
                .filter(w -> w.getShortcut().equals(shortcut)).collect(Collectors.toList());
    }

    @Test
    public void shortcutHoldsOneWordAndCanBeDeleted() {
        // The nanoTime suffix keeps this shortcut apart from any row already in the shared
        // database.
        String shortcut = "omw" + System.nanoTime();
        DictionaryDatabase dictionary = DictionaryDatabase.getInstance();
        dictionary.insertWord(shortcut, "on my way");
        // A second insert under the same shortcut replaces the first, so one row with the later
        // word is expected.
        dictionary.insertWord(shortcut, "on my way home");

        List<ShortcutToWord> stored = rows(shortcut);
        assertEquals(1, stored.size());
        assertEquals("on my way home", stored.get(0).getWord());
        // A newly inserted row starts unchecked.
        assertFalse(stored.get(0).isChecked());

        // Deleting takes the row objects as they were read back, not the shortcut text.
        dictionary.deleteWords(Collections.singletonList(stored.get(0)));
        assertEquals(0, rows(shortcut).size());
    }
}
