package com.android.inputmethod.keyboard.engine;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardStateTest {

    // A few Tamil rules: "k" gives க், "க்a" gives க, and "n" after a space starts with ந், else ன்.
    private static final String RULES = "{\"maxKeyLength\": 2, \"contextLength\": 1, \"patterns\": ["
            + "[\"க்a\", \"க\"],"
            + "[\"k\", \"க்\"],"
            + "[\"n\", \"^| \", \"ந்\"],"
            + "[\"n\", \"ன்\"]]}";

    @Test
    public void rulesRewriteTheEndOfTheInputByTheFirstMatchAndContext() throws Exception {
        KeyboardState rules = new KeyboardState(new JSONObject(RULES));

        assertEquals("க", rules.transliterateWithContext("க்a", "k", false));
        assertEquals("xz", rules.transliterateWithContext("xz", "", false));
        // The context rule applies only after a space or at the start.
        assertEquals("ந்", rules.transliterateWithContext("n", " ", false));
        assertEquals("aன்", rules.transliterateWithContext("an", "a", false));
        // A whole text typed one character at a time.
        assertEquals("கன்", rules.transliterate("kan", null));
        assertEquals("ந்க", rules.transliterate("nka", " "));
    }
}
