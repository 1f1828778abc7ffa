/*
 * Keeps one shared copy of editor text and rewrites it as words are replaced, committed or
 * deleted, passing each rebuilt string to a single TextUpdateListener. getInstance lazily creates
 * the shared instance; the composing start and end indices and the tracking flag are set from
 * outside and choose which part of the old text follows a new word. setTextListener must run
 * before replaceWordText, commitComposing or deleteText, since those call the listener directly,
 * while notifyTextUpdate skips a missing one.
 */
package com.quadarix.bobbleapp.acid;

public class ComposingTextBuffer {


    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ComposingTextBuffer instance;
    private String text = "";
    private int composingStart = -1;
    private int composingEnd = -1;
    /**
     * When enabled, replaceWordText takes the text after the word from the tracked composing end.
     */
    private boolean trackingEnabled;

    private TextUpdateListener listener;
    private ComposingTextBuffer() {
        text = "";
    }

    /**
     * Holds the split tokens only while the two end-of-buffer branches of commitComposing run, and
     * is set back to null before they return.
     */
    public String[] words = null;

    public static ComposingTextBuffer getInstance() {
        if (instance == null) {
            synchronized (ComposingTextBuffer.class) {
                if (instance == null) {
                    instance = new ComposingTextBuffer();
                }
            }
        }
        return instance;
    }

    private void logError(String tag, String message) {

    }

    /**
     * Both indices start at -1, so the region counts as invalid until a caller sets a non-negative
     * start and end.
     */
    private boolean isComposingValid() {
        return composingStart >= 0 && composingEnd >= 0;
    }

    public void setComposingStart(int index) {
        this.composingStart = index;
    }

    public String getText() {
        return text;
    }

    /**
     * Does not notify the listener or reset the composing indices.
     */
    public void clear() {
        text = "";
    }

    public synchronized void replaceWordText(CharSequence word, int oldCursorPos) {
        // The word is taken to end at the old cursor, so for cursor 7 and a four-letter word it
        // starts at 3.
        int expComposingWordStart = oldCursorPos - word.length();

        if (expComposingWordStart < 0) { //This should not happen
            logError(ComposingTextBuffer.class.getName(), "expComposingWordStart < 0");
            return;
        }
        String prefix = text.substring(0, Math.min(expComposingWordStart, text.length()));
        String newText;
        // An empty word or a cursor at or past the end leaves no tail, so the result is prefix
        // plus word. For text "ab cdef xy", word "cdeg" and cursor 7 without tracking, prefix "ab
        // " and tail " xy" give "ab cdeg xy".
        if (word.length() != 0 && oldCursorPos < text.length()) {
            if (trackingEnabled && composingEnd > 0) {
                //If editor has been tracking the Composing region nicely, use the composing indices.
                newText = prefix + word + text.substring(Math.min(composingEnd, text.length()), text.length());
            } else {
                if (word.length() == 1) {
                    // A one-letter word keeps the old character at its start: text "abc", word "x"
                    // and cursor 2 give "a" + "x" + "bc" = "axbc".
                    newText = prefix + word + text.substring(Math.min(expComposingWordStart, text.length()));
                } else {
                    newText = prefix + word + text.substring(Math.min(oldCursorPos, text.length()));
                }
            }
        } else {
            newText = prefix + word;
        }

        text = newText;
        listener.onTextUpdate(text);
    }

    public void setTextListener(TextUpdateListener textListener) {
        this.listener = textListener;
    }

    public synchronized void commitComposing(CharSequence word, int oldCursorPos) {
        if (word.length() == 0) { // Nothing to commit
            return;
        }

        // Only the word's last character is stored. If the new last token equals the word or
        // differs from it in length, the listener gets the stored text; otherwise it gets the text
        // up to the last space plus the word, so text "hi wxr" and word "word" store "hi wxrd" but
        // report "hi word".
        if (oldCursorPos == text.length() + 1) { // cursor is one past the end of the buffer

            String newText;
            newText = text + word.charAt(word.length() - 1);
            String[] textWords = newText.split(" ");
            text = newText;
            words = textWords;
            if (textWords != null && textWords.length > 0) {
                if (textWords[textWords.length - 1].contentEquals(word)) {
                    listener.onTextUpdate(text);
                    words = null;
                    return;
                } else if (textWords[textWords.length - 1].length() != word.length()) {
                    listener.onTextUpdate(text);
                    words = null;
                    return;
                }
            }
            if (text.contains(" ")) {
                listener.onTextUpdate(text.substring(0, text.lastIndexOf(" ")) + " " + word);
            } else {
                listener.onTextUpdate(word.toString());
            }
            words = null;
            return;

        } else if (oldCursorPos == text.length() - 1){ // cursor is one before the end of the buffer

            String previousText;
            previousText = text.substring(0, Math.min(oldCursorPos, text.length()));
            String[] previousTextWords = previousText.split(" ");
            text = previousText;
            words = previousTextWords;

            if (previousTextWords != null && previousTextWords.length > 0) {
                if (previousTextWords[previousTextWords.length-1].contentEquals(word)){
                    listener.onTextUpdate(text);
                    words = null;
                    return;
                }else if (previousTextWords[previousTextWords.length-1].length() != word.length()){
                    listener.onTextUpdate(text);
                    words = null;
                    return;
                }
            }
            if (text.contains(" ")) {
                listener.onTextUpdate(text.substring(0, text.lastIndexOf(" ")) + " " + word);
            } else {
                listener.onTextUpdate(word.toString());
            }
            words = null;
            return;
        } else {
            String newText;
            int expComposingWordStart = oldCursorPos - word.length();

            if (expComposingWordStart < 0) { //This should not happen
                logError(ComposingTextBuffer.class.getName(), "expComposingWordStart < 0");
                return;
            }

            String prefix = text.substring(0, Math.min(expComposingWordStart, text.length()));
            // With both composing indices set, the span between them is replaced; otherwise the
            // tail starts one before the cursor, so that character stays after the word.
            if (oldCursorPos < text.length()) {
                if (isComposingValid()) {
                    //If editor has been tracking the Composing region nicely, use the composing indices.
                    newText = text.substring(0, Math.min(composingStart, text.length())) + word + text.substring(Math.min(composingEnd, text.length()), text.length());
                } else {
                    newText = text.substring(0, Math.min(expComposingWordStart, text.length())) + word + text.substring(Math.min(oldCursorPos - 1, text.length()), text.length());
                }
            } else {
                newText = prefix + word;
            }

            text = newText;
            listener.onTextUpdate(text);
        }
    }


    public synchronized void notifyTextUpdate() {
        if (listener != null) {
            listener.onTextUpdate(text);
        }
    }

    public void setComposingEnd(int index) {
        this.composingEnd = index;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }


    /**
     * Cuts beforeLength characters before the cursor and afterLength after it, clamped to the
     * text: "hello" with cursor 3 and lengths 1 and 1 gives "he" + "o".
     */
    public synchronized void deleteText(int cursorPos, int beforeLength, int afterLength) {
        if (text.length() == 0) {
            return;
        }
        // A cursor at 0 with a positive before-length makes the whole call a no-op, even when
        // afterLength is positive.
        if (cursorPos == 0 && beforeLength > 0) {
            return;
        }
        String before = text.substring(0, Math.min(text.length(), Math.max(cursorPos - beforeLength, 0)));
        String after = text.substring(Math.min(cursorPos + afterLength, text.length()), text.length());
        text = before + after;
        listener.onTextUpdate(text);
    }

    /**
     * Does not notify; call notifyTextUpdate if the listener should see the new text.
     */
    public synchronized void setText(String mText) {
        text = mText;
    }

}
