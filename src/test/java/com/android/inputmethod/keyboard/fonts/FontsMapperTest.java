/*
 * Checks FontsMapper's text styling round trip. applyFont replaces letters with styled characters
 * and leaves punctuation, spaces and digits unchanged, and revert with the same font name restores
 * the input. The tests also check fonts whose letters fall outside one code block, the flipped
 * font that also reverses the text, and the mapping between font ids and names that mapText relies
 * on.
 */
package com.android.inputmethod.keyboard.fonts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FontsMapperTest {

    /**
     * One shared instance serves every test.
     */
    private final FontsMapper mapper = FontsMapper.getInstance();

    @Test
    public void typedTextComesOutInTheChosenFontAndBack() {
        String styled = mapper.applyFont("Hello, world 1", "Handwriting (Bold)");
        // Each letter becomes a code point above U+FFFF, which takes two chars in the String. The
        // comma, spaces and digit stay as they are.
        int[] expected = {0x1D4D7, 0x1D4EE, 0x1D4F5, 0x1D4F5, 0x1D4F8, ',', ' ',
                0x1D500, 0x1D4F8, 0x1D4FB, 0x1D4F5, 0x1D4ED, ' ', '1'};
        // The String constructor that takes code points builds the surrogate pairs, so the lengths
        // match.
        assertEquals(new String(expected, 0, expected.length), styled);
        assertEquals("Hello, world 1", mapper.revert(styled, "Handwriting (Bold)"));
    }

    @Test
    public void scriptLettersOutsideTheMathBlockUseLetterlikeSymbols() {
        // H, e and o of the script alphabet were encoded before the mathematical block.
        assertEquals("ℋℯ\uD835\uDCC1\uD835\uDCC1ℴ", mapper.applyFont("Hello", "Handwriting (Light)"));
        assertEquals("ℌℑ", mapper.applyFont("HI", "Gothic"));
    }

    @Test
    public void flipTurnsEachLetterAndReadsBackwards() {
        // "hap" gives its letters turned and in reverse order, so the last input letter comes
        // first.
        assertEquals("dɐɥ", mapper.applyFont("hap", "Flip Me"));
        // revert undoes both steps.
        assertEquals("hap", mapper.revert("dɐɥ", "Flip Me"));
    }

    @Test
    public void fontIdsFromSettingsAndHeadCreationNameTheSameFonts() {
        assertEquals("Gothic", mapper.getFontName(29));
        assertEquals(29, mapper.getFontId("Gothic"));
        // Asking for id 99 gives "Basic".
        assertEquals("Basic", mapper.getFontName(99));
        // Id 30 names Cuddle, so styling by id and by name must give the same text.
        assertEquals(mapper.applyFont("Hi", "Cuddle"), mapper.mapText("Hi", 30));
        assertEquals("⒣⒤", mapper.mapText("Hi", 30));
    }
}
