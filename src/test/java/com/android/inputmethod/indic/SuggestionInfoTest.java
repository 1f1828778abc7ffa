/*
 * Checks that fromCompletions turns an editor's completions into app-defined suggestions, dropping
 * null entries and entries with null text and keeping the rest in order.
 */
package com.android.inputmethod.indic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.CompletionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SuggestionInfoTest {

    @Test
    public void completionsBecomeSuggestionsInOrderSkippingEmptyOnes() {
        CompletionInfo[] completions = {
                new CompletionInfo(1, 0, "hello"),
                null,
                new CompletionInfo(2, 1, null),
                new CompletionInfo(3, 2, "help"),
        };
        ArrayList<SuggestionInfo.Item> items = SuggestionInfo.fromCompletions(completions);
        // Four completions go in and two items come out, because the null entry and the entry with
        // null text are skipped.
        SuggestionInfo info = new SuggestionInfo(items, null, false, false, false, 4);

        assertEquals(2, info.size());
        assertEquals("hello", info.word);
        assertEquals("help", info.getWord(1));
        assertTrue(info.getInfo(0).isKindOf(SuggestionInfo.Candidate.KIND_APP_DEFINED));
        assertFalse(info.isTyped());
        // A list built from items is valid, while the shared EMPTY instance is not.
        assertTrue(info.mIsValid);
        assertFalse(SuggestionInfo.EMPTY.mIsValid);
    }
}
