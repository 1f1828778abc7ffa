package com.android.inputmethod.indic;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.quadarix.bobbleapp.acid.ComposingTextBuffer;

/**
 * The editor connection the input logic writes through: the service's current InputConnection,
 * or the connection of an EditText inside the keyboard while one is attached. Keeps the composing
 * text and the last known selection.
 */
public class ImeController {

    private static final int CONTEXT_LENGTH = 1024;

    private final InputMethodService service;
    private InputConnection attached;
    private final StringBuilder composing = new StringBuilder();
    private boolean composingEnabled = true;
    private int selectionStart = -1;
    private int selectionEnd = -1;
    private boolean deleting;

    /** The text last committed. */
    public CharSequence committedText = "";
    /** Text around the cursor as last read by {@link #refreshCursor()}. */
    public CharSequence textBefore = "";
    public CharSequence textAfter = "";

    public ImeController(InputMethodService service) {
        this.service = service;
    }

    public InputConnection getConnection() {
        return attached != null ? attached : service.getCurrentInputConnection();
    }

    public void attachEditText(EditText editText, EditorInfo editorInfo) {
        finishComposing();
        attached = editText.onCreateInputConnection(editorInfo);
    }

    public void detachEditText() {
        finishComposing();
        attached = null;
    }

    public void setComposingEnabled(boolean enabled) {
        if (!enabled) finishComposing();
        composingEnabled = enabled;
    }

    public boolean hasComposingWord() {
        return composing.length() > 0;
    }

    public CharSequence getComposingText() {
        return composing.toString();
    }

    public int getPendingLength() {
        return composing.length();
    }

    /** Shows the text as composing (or commits it at once when composing is off). */
    public void setComposingText(CharSequence text) {
        InputConnection ic = getConnection();
        if (!composingEnabled) {
            composing.setLength(0);
            if (ic != null) ic.commitText(text, 1);
            return;
        }
        composing.setLength(0);
        composing.append(text);
        if (ic != null) ic.setComposingText(text, 1);
        ComposingTextBuffer.getInstance().setText(getCurrentText().toString());
    }

    /** Replaces the composing text (if any) with the text and moves the cursor after it. */
    public void commitText(CharSequence text) {
        InputConnection ic = getConnection();
        composing.setLength(0);
        committedText = text;
        if (ic != null) ic.commitText(text, 1);
        ComposingTextBuffer.getInstance().setText(getCurrentText().toString());
    }

    /** Keeps the composing text as it is. */
    public void finishComposing() {
        if (composing.length() == 0) return;
        composing.setLength(0);
        InputConnection ic = getConnection();
        if (ic != null) ic.finishComposingText();
    }

    public void deleteBefore(int count) {
        InputConnection ic = getConnection();
        deleting = true;
        if (ic != null) ic.deleteSurroundingText(count, 0);
    }

    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }

    public boolean isDeleting() {
        return deleting;
    }

    public boolean isInputActive() {
        return getConnection() != null;
    }

    public CharSequence getTextBeforeCursor(int n, int flags) {
        InputConnection ic = getConnection();
        CharSequence text = ic == null ? null : ic.getTextBeforeCursor(n, flags);
        return text == null ? "" : text;
    }

    public CharSequence getTextAfterCursor(int n, int flags) {
        InputConnection ic = getConnection();
        CharSequence text = ic == null ? null : ic.getTextAfterCursor(n, flags);
        return text == null ? "" : text;
    }

    public boolean hasTextBeforeCursor() {
        return getTextBeforeCursor(1, 0).length() > 0;
    }

    /** The text before the cursor plus the text after it. */
    public CharSequence getCurrentText() {
        return TextUtils.concat(getTextBeforeCursor(CONTEXT_LENGTH, 0), getTextAfterCursor(CONTEXT_LENGTH, 0));
    }

    /** The word that ends at the given offset before the cursor (0 = the word just before it). */
    public CharSequence getTextAt(int offset) {
        String before = getTextBeforeCursor(CONTEXT_LENGTH, 0).toString();
        String[] words = before.trim().split("\\s+");
        int index = words.length - 1 - offset;
        return index >= 0 ? words[index] : "";
    }

    public void refreshCursor() {
        textBefore = getTextBeforeCursor(CONTEXT_LENGTH, 0);
        textAfter = getTextAfterCursor(CONTEXT_LENGTH, 0);
    }

    public void clearCache() {
        textBefore = "";
        textAfter = "";
        committedText = "";
    }

    public boolean hasSelection() {
        return selectionStart != selectionEnd;
    }

    public void setSelection(int start, int end) {
        InputConnection ic = getConnection();
        if (ic != null) ic.setSelection(start, end);
        selectionStart = start;
        selectionEnd = end;
    }

    /**
     * Records the editor's new selection; true when it is where our own edits left it (or unknown
     * yet), false when the user moved the cursor elsewhere.
     */
    public boolean validateSelection(int newStart, int newEnd, boolean fromUser) {
        boolean expected = selectionStart < 0 || (!fromUser && newStart == selectionStart && newEnd == selectionEnd);
        selectionStart = newStart;
        selectionEnd = newEnd;
        return expected;
    }

    public int getSelectionStart() {
        return selectionStart;
    }

    public int getSelectionEnd() {
        return selectionEnd;
    }
}
