/*
 * Checks CapsModeUtils.getCapsMode with sentence caps at the start of the text, after a full stop
 * and mid-sentence, and checks isLowerCase on what it returns.
 */
package com.android.inputmethod.latin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CapsModeUtilsTest {
    private static final int SENTENCES = TextUtils.CAP_MODE_SENTENCES;

    @Test
    public void sentenceStartCapitalisesAndMidSentenceDoesNot() {
        // At the start of the text the framework reports word caps, which still means upper case.
        assertFalse(CapsModeUtils.isLowerCase(CapsModeUtils.getCapsMode("", SENTENCES)));
        // After ". " the sentence flag comes back unchanged.
        assertEquals(SENTENCES, CapsModeUtils.getCapsMode("Hello there. ", SENTENCES));
        int midSentence = CapsModeUtils.getCapsMode("Hello there ", SENTENCES);
        // With no terminator before the space the mode is 0, which isLowerCase counts as lower
        // case.
        assertEquals(0, midSentence);
        assertTrue(CapsModeUtils.isLowerCase(midSentence));
    }
}
