/*
 * Pins down the string and list helpers of Utils2 through direct assertions, one test per rule:
 * emptiness against blankness, case-insensitive text comparison, and list equality with null
 * lists.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class Utils2Test {

    @Test
    public void emptyOnlyMeansNoCharactersWhileBlankAlsoTakesLiteralNull() {
        assertTrue(Utils2.isEmpty(null));
        assertTrue(Utils2.isEmpty(""));
        // The word "null" counts as text for isEmpty, yet isBlank and isPresent treat "NULL" and
        // "Null" as absent, as the next lines show.
        assertFalse(Utils2.isEmpty("null"));
        assertTrue(Utils2.isNotEmpty(" "));
        assertTrue(Utils2.isBlank("NULL"));
        assertFalse(Utils2.isPresent("Null"));
        assertTrue(Utils2.isPresent(" "));
    }

    @Test
    public void sameTextIgnoresCaseButTwoNullsDiffer() {
        assertTrue(Utils2.isSameText("ABC", "abc"));
        // Two nulls are not the same text, so isDifferentText holds for them.
        assertFalse(Utils2.isSameText(null, null));
        assertTrue(Utils2.isDifferentText(null, null));
    }

    @Test
    public void listsEqualTreatsNullAsEmptyAndComparesElementsWithCase() {
        assertTrue(Utils2.listsEqual(null, Collections.<String>emptyList()));
        assertFalse(Utils2.listsEqual(Arrays.asList("a"), Arrays.asList("A")));
        // A null list matches only an empty one, never a list with elements.
        assertFalse(Utils2.listsEqual(Arrays.asList("a"), null));
    }
}
