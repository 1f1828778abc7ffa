/*
 * Checks the word-list dictionary against the bundled English list and against a user list:
 * predictions by prefix, validity checks with and without the flag, and a save-and-load round trip
 * through a file.
 */
package com.android.inputmethod.indic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobbleapp.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordListDictionaryTest {

    /** "h","e","l" typed: the bundled English list predicts "hello" first. */
    @Test
    public void englishListPredictsHello() throws Exception {
        WordListDictionary main = new WordListDictionary("main");
        main.load(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.main_en));
        ArrayList<SuggestionInfo.Candidate> predictions = main.getPredictions("hel", 3);
        assertEquals("hello", predictions.get(0).word);
        assertTrue(main.isValidWord("Hello", true));
    }

    /** A word added to the user's list becomes valid, and stays so once saved and read back. */
    @Test
    public void userWordBecomesValid() throws Exception {
        WordListDictionary user = new WordListDictionary("user");
        assertFalse(user.isValidWord("Chennaiyil", true));
        user.addWord("Chennaiyil", 5);
        // With the flag set to true, a lower-cased query still finds the capitalised word.
        assertTrue(user.isValidWord("chennaiyil", true));

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "user_dictionary.txt");
        // Saved to the app's files directory and read into a fresh instance, so nothing carries
        // over in memory.
        user.save(file);
        WordListDictionary reread = new WordListDictionary("user");
        reread.load(file);
        assertTrue(reread.isValidWord("Chennaiyil", false));
        // The prediction keeps the case the word was added with, even though the prefix was typed
        // in lower case.
        assertEquals("Chennaiyil", reread.getPredictions("chen", 1).get(0).word);
    }
}
