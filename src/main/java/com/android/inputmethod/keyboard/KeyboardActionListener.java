/*
 * Declares the callbacks keyboard views use to report touches and input, and Adapter, a base class
 * whose methods all do nothing. Raw touch callbacks (press, release, touch up) sit beside
 * higher-level ones: codes, text, batch input carried in a ComposingBuffer, backspace-slide
 * selection, and a few queries back to the implementer. An implementer can extend Adapter and
 * override only the calls it cares about; EMPTY_LISTENER is one shared Adapter.
 */
package com.android.inputmethod.keyboard;

import com.android.inputmethod.indic.ComposingBuffer;

/**
 * What the keyboard views tell the input method: key presses and releases, codes and text to
 * input, batch (gesture) input and the backspace-slide mode.
 */
public interface KeyboardActionListener {
    /** Does nothing; for views with no input method yet. */
    KeyboardActionListener EMPTY_LISTENER = new Adapter();

    void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer);

    void onReleaseKey(int primaryCode, boolean withSliding, int repeatCount);

    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat);

    /**
     * The same call as the four-argument onCodeInput plus an inputIndex; Adapter ignores both
     * overloads and nothing here forwards one to the other, so an implementer overriding one
     * should consider the other.
     */
    void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat, int inputIndex);

    void onTextInput(String text, int shiftState);

    void onStartBatchInput();

    /**
     * Of the batch-input calls, only update and end carry a ComposingBuffer; start and cancel
     * carry nothing.
     */
    void onUpdateBatchInput(ComposingBuffer batchPointers);

    void onEndBatchInput(ComposingBuffer batchPointers);

    void onCancelBatchInput();

    void onFinishSlidingInput();

    void onCancelInput();

    void onEmojiClicked(boolean clicked);

    void onKeyboardTouchUp();

    boolean onCustomRequest(int requestCode);

    void moveCursor(int caretDirection);

    int getScreenWidth();

    void setParametersForBackSpaceSlideMode();

    void setSelectionOnBackSpaceSlide(int slideDirection);

    void onBackSpaceSlideModeFinished();

    void resetStatesSetByBackSpaceSlideMode(boolean reset);

    void refreshSuggestions();

    void removeMenuBar();

    /**
     * Every method here is empty or returns a fixed value, so a subclass that overrides nothing
     * reports custom requests as not handled and a screen width of zero.
     */
    class Adapter implements KeyboardActionListener {
        @Override
        public void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer) {
        }

        @Override
        public void onReleaseKey(int primaryCode, boolean withSliding, int repeatCount) {
        }

        @Override
        public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        }

        @Override
        public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat, int inputIndex) {
        }

        @Override
        public void onTextInput(String text, int shiftState) {
        }

        @Override
        public void onStartBatchInput() {
        }

        @Override
        public void onUpdateBatchInput(ComposingBuffer batchPointers) {
        }

        @Override
        public void onEndBatchInput(ComposingBuffer batchPointers) {
        }

        @Override
        public void onCancelBatchInput() {
        }

        @Override
        public void onFinishSlidingInput() {
        }

        @Override
        public void onCancelInput() {
        }

        @Override
        public void onEmojiClicked(boolean clicked) {
        }

        @Override
        public void onKeyboardTouchUp() {
        }

        @Override
        public boolean onCustomRequest(int requestCode) {
            // False, so the request counts as not handled.
            return false;
        }

        @Override
        public void moveCursor(int caretDirection) {
        }

        @Override
        public int getScreenWidth() {
            // Zero, not a measured width; only an overriding implementer supplies a real one.
            return 0;
        }

        @Override
        public void setParametersForBackSpaceSlideMode() {
        }

        @Override
        public void setSelectionOnBackSpaceSlide(int slideDirection) {
        }

        @Override
        public void onBackSpaceSlideModeFinished() {
        }

        @Override
        public void resetStatesSetByBackSpaceSlideMode(boolean reset) {
        }

        @Override
        public void refreshSuggestions() {
        }

        @Override
        public void removeMenuBar() {
        }
    }
}
