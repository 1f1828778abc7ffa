package com.quadarix.bobbleapp.validation;

import com.quadarix.bobbleapp.util.IntRange;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class contains character range rules for validating words
 */
public abstract class ScriptValidator {

    /**
     * With no allowed rules, isValid rejects every non-empty word. With no start rules,
     * isValidStart accepts every non-empty word.
     */
    public ArrayList<IntRange> allowedRules = new ArrayList<IntRange>();
    public ArrayList<IntRange> startRules = new ArrayList<IntRange>();

    /**
     * Function to validate a string / word by searching the character in the rules array
     *
     * @param word String to be validated
     * @return Boolean value specifying if the word is valid or not
     */
    public boolean isValid(String word) {
        // word must not be null here, unlike in isValidStart.
        if (word.length() == 0) {
            return false;
        }
        // Each UTF-16 char must fall in at least one allowed range. Characters outside the BMP are
        // checked as two separate surrogate halves.
        for (int i = 0; i < word.length(); i++) {
            boolean valid = false;
            for (IntRange range : allowedRules) {
                if (range.contains(word.charAt(i))) {
                    valid = true;
                    break;
                }
            }

            if (!valid) {
                return false;
            }
        }

        return true;
    }

    /**
     * Function to validate a string / word by searching the first character in the start rules array
     *
     * @param word String to be validated
     * @return true if the word is non-empty and its first character is not in any start rule
     */
    public boolean isValidStart(String word) {
        if (word == null || word.length() == 0) {
            return false;
        }

        char start = word.charAt(0);
        // Start rules act as a deny list: a match rejects the word.
        for (IntRange range : startRules) {
            if (range.contains(start)) {
                return false;
            }
        }

        return true;
    }
}
