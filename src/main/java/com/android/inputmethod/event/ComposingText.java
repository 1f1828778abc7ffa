package com.android.inputmethod.event;

import java.util.ArrayList;

/**
 * The text of the word being composed, built from input events. A language may bring combining
 * rules; none are defined, so every event passes through unchanged.
 */
public class ComposingText {
    private final StringBuilder text;
    private final String rules;

    public ComposingText(CharSequence initialText) {
        this(initialText.toString(), "");
    }

    public ComposingText(String initialText, String rules) {
        this.text = new StringBuilder(initialText);
        this.rules = rules;
    }

    /** The combining rules of a language; no language defines any, so this is always empty. */
    public static String rulesForLanguage(String language) {
        return "";
    }

    public CharSequence getComposingText() {
        return text;
    }

    /** Runs the new event through the combining rules, given the events before it. */
    public InputEvent processEvent(ArrayList<InputEvent> previousEvents, InputEvent newEvent) {
        return newEvent;
    }

    /** Adds a processed event to the text: a delete removes the last code point, text or a code point is appended. */
    public void applyProcessedEvent(InputEvent event) {
        if (event == null) return;
        if (event.isDelete()) {
            final int length = text.length();
            if (length > 0) {
                text.delete(length - Character.charCount(text.codePointBefore(length)), length);
            }
        } else if (event.isText()) {
            text.append(event.text);
        } else if (event.codePoint > 0) {
            text.appendCodePoint(event.codePoint);
        }
    }

    public void replaceRange(int start, int end, String replacement) {
        text.replace(start, Math.min(end, text.length()), replacement);
    }

    public void reset() {
        text.setLength(0);
    }
}
