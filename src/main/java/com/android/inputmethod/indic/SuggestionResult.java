package com.android.inputmethod.indic;

import com.android.inputmethod.event.InputEvent;
import com.android.inputmethod.latin.SessionParams;

import java.util.ArrayList;

/** A finished composition: the events and touch points that made it and the text it committed. */
public class SuggestionResult {
    public final ArrayList<InputEvent> events;
    public final ComposingBuffer points;
    public final String typedWord;
    public final CharSequence committedWord;
    public final String gestureString;
    public final SessionParams params;
    public final int inputMode;
    public final int upperCount;
    public final String suggestionSource;
    private boolean active = true;

    public SuggestionResult(ArrayList<InputEvent> events, ComposingBuffer points, String typedWord,
                            CharSequence committedWord, String gestureString, SessionParams params,
                            int inputMode, int upperCount, String suggestionSource) {
        this.events = new ArrayList<>(events);
        this.points = new ComposingBuffer(points.getPointerSize());
        this.points.set(points);
        this.typedWord = typedWord;
        this.committedWord = committedWord;
        this.gestureString = gestureString;
        this.params = params;
        this.inputMode = inputMode;
        this.upperCount = upperCount;
        this.suggestionSource = suggestionSource;
    }

    /** Marks the result as not to be reverted (the commit was not one of the undoable kinds). */
    public void deactivate() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }
}
