package com.android.inputmethod.latin.utils;

/** Code-point helpers for composing text. */
public final class CodePointUtils {
    private CodePointUtils() {
    }

    public static int[] toCodePointArray(CharSequence text) {
        return text.toString().codePoints().toArray();
    }

    /**
     * Copies the code points of text[start, end) into dest; with downCase they are lower-cased.
     * Returns the number copied.
     */
    public static int copyCodePoints(int[] dest, String text, int start, int end, boolean downCase) {
        int count = 0;
        for (int i = start; i < end; i += Character.charCount(text.codePointAt(i))) {
            int codePoint = text.codePointAt(i);
            dest[count++] = downCase ? Character.toLowerCase(codePoint) : codePoint;
        }
        return count;
    }

    /** The number of trailing chars that are not letters or digits (punctuation, spaces). */
    public static int getTrailingSkipCount(String text) {
        int index = text.length();
        while (index > 0) {
            int codePoint = text.codePointBefore(index);
            if (Character.isLetterOrDigit(codePoint)) break;
            index -= Character.charCount(codePoint);
        }
        return text.length() - index;
    }
}
