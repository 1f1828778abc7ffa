package com.android.inputmethod.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.inputmethod.accessibility.KeyboardHoverHelper;
import com.android.inputmethod.accessibility.LongPressHandler;
import com.quadarix.bobbleapp.R;

/**
 * The main keyboard: turns touches into key codes for the KeyboardActionListener (press, input and
 * release), shows a preview of the pressed key, repeats delete while held, sends a key's first
 * long-press character after the long-press delay, and with the gesture settings turns a slide
 * from delete into a selection to delete and a slide on the space bar into cursor moves. Under
 * touch exploration hover events go to the accessibility hover helper.
 */
public class MainKeyboardView extends KeyboardView implements KeyTimer.TimerProxy, LongPressHandler.LongPressListener {
    private final KeyDetector keyDetector = new KeyDetector();
    private final KeyTimer keyTimer;
    private final KeyboardHoverHelper<MainKeyboardView> hoverHelper;
    private final LongPressHandler longPressHandler;
    private final AccessibilityManager accessibilityManager;
    private final PopupWindow previewPopup;
    private final TextView previewText;
    private final int slideStep;
    private KeyboardActionListener listener = KeyboardActionListener.EMPTY_LISTENER;
    private Key currentKey;
    private int downX;
    private int activePointerId;
    private int slideSteps;
    private boolean slideMode;
    private boolean longPressed;
    private boolean keyPreviewEnabled = true;
    private int previewDismissDelay;
    private boolean slidingKeyInputPreviewEnabled = true;
    private boolean gestureDeleteEnabled;
    private boolean cursorControlEnabled;
    private boolean longPressPopupEnabled = true;
    private boolean mainDictionaryAvailable;
    private boolean suggestionEnabled;
    private final Runnable dismissPreview = new Runnable() {
        @Override
        public void run() {
            previewPopup.dismiss();
        }
    };

    public MainKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mainKeyboardViewStyle);
    }

    public MainKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        keyTimer = new KeyTimer(this, context.getResources().getInteger(R.integer.config_long_press_key_timeout),
                context.getResources().getInteger(R.integer.config_key_repeat_interval));
        slideStep = context.getResources().getDimensionPixelSize(R.dimen.key_slide_step);
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        longPressHandler = new LongPressHandler(this, context);
        hoverHelper = new KeyboardHoverHelper<MainKeyboardView>(this, keyDetector) {
            @Override
            public void enterKey(Key key) {
                super.enterKey(key);
                longPressHandler.postLongPress(key);
            }

            @Override
            public void exitKey(Key key) {
                longPressHandler.cancelLongPress();
                super.exitKey(key);
            }

            @Override
            public void performLongClickOn(Key key) {
                onLongPress(key);
            }
        };
        previewText = new TextView(context);
        previewText.setGravity(Gravity.CENTER);
        previewText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.key_preview_text_size));
        previewText.setBackgroundResource(R.drawable.key_preview_background);
        previewPopup = new PopupWindow(previewText);
        previewPopup.setTouchable(false);
        previewPopup.setClippingEnabled(false);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        this.listener = listener == null ? KeyboardActionListener.EMPTY_LISTENER : listener;
    }

    public KeyboardActionListener getKeyboardActionListener() {
        return listener;
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        resetTouchState();
        super.setKeyboard(keyboard);
        keyDetector.setKeyboard(keyboard, getPaddingLeft(), getPaddingTop());
        hoverHelper.setKeyboardState(keyboard);
    }

    public KeyDetector getKeyDetector() {
        return keyDetector;
    }

    /** A view x (or -1 for none) as an x on the keyboard. */
    public int getKeyX(int x) {
        return x >= 0 ? keyDetector.getTouchX(x) : x;
    }

    public int getKeyY(int y) {
        return y >= 0 ? keyDetector.getTouchY(y) : y;
    }

    public void setKeyPopupMode(boolean enabled, int dismissDelay) {
        keyPreviewEnabled = enabled;
        previewDismissDelay = dismissDelay;
    }

    public void setSlidingKeyInputPreviewEnabled(boolean enabled) {
        slidingKeyInputPreviewEnabled = enabled;
    }

    /** Slide from delete to select, slide on the space bar to move the cursor, long-press characters. */
    public void setKeyboardFlags(boolean gestureDelete, boolean cursorControl, boolean longPressPopup) {
        gestureDeleteEnabled = gestureDelete;
        cursorControlEnabled = cursorControl;
        longPressPopupEnabled = longPressPopup;
    }

    public void setMainDictionaryAvailability(boolean available) {
        mainDictionaryAvailable = available;
    }

    public boolean isMainDictionaryAvailable() {
        return mainDictionaryAvailable;
    }

    public void setSuggestionEnabled(boolean enabled) {
        suggestionEnabled = enabled;
    }

    public boolean isSuggestionEnabled() {
        return suggestionEnabled;
    }

    /** No key sound or vibration while a slide selects text or moves the cursor. */
    public boolean shouldSkipFeedback() {
        return slideMode;
    }

    public void clearPreview() {
        removeCallbacks(dismissPreview);
        previewPopup.dismiss();
    }

    public void dismissPopups() {
        clearPreview();
        longPressHandler.cancelLongPress();
    }

    /** The input view is going away: nothing stays pressed or shown. */
    public void closing() {
        dismissPopups();
        resetTouchState();
    }

    /** Drops the key being touched without input. */
    public void resetTouchState() {
        keyTimer.cancel();
        if (currentKey != null) {
            releaseKey(currentKey);
            currentKey = null;
        }
        slideMode = false;
        longPressed = false;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled()) {
            return hoverHelper.onHoverEvent(event);
        }
        return super.onHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = event.getActionIndex();
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);
        int pointerId = event.getPointerId(index);
        int activeIndex = event.findPointerIndex(activePointerId);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = pointerId;
                onDown(x, y, true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger finishes the first key before pressing its own.
                if (currentKey != null) {
                    onUp(downX, activeIndex >= 0 ? (int) event.getY(activeIndex) : y);
                }
                activePointerId = pointerId;
                onDown(x, y, false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeIndex >= 0) {
                    onMove((int) event.getX(activeIndex), (int) event.getY(activeIndex));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (pointerId == activePointerId) {
                    onUp(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (currentKey != null) {
                    resetTouchState();
                    listener.onCancelInput();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void onDown(int x, int y, boolean isSinglePointer) {
        Key key = keyDetector.detectHitKey(x, y);
        if (key == null) {
            return;
        }
        downX = x;
        slideSteps = 0;
        slideMode = false;
        longPressed = false;
        pressKey(key, isSinglePointer);
    }

    private void pressKey(Key key, boolean isSinglePointer) {
        currentKey = key;
        key.onPressed();
        invalidateKey(key);
        KeyTimer.notifyKeyPressed(key);
        listener.onPressKey(key.getCode(), 0, isSinglePointer);
        showPreview(key);
        if (key.isRepeatable() || (longPressPopupEnabled && key.getMoreKeys() != null)) {
            keyTimer.start(key);
        }
    }

    private void releaseKey(Key key) {
        key.onReleased();
        invalidateKey(key);
        KeyTimer.notifyKeyReleased(key);
        removeCallbacks(dismissPreview);
        postDelayed(dismissPreview, previewDismissDelay);
    }

    private void onMove(int x, int y) {
        Key key = currentKey;
        if (key == null) {
            return;
        }
        int steps = (x - downX) / slideStep;
        if (gestureDeleteEnabled && key.hasCode(Key.CODE_DELETE) && (slideMode || steps != 0)) {
            if (!slideMode) {
                startSlide();
                listener.setParametersForBackSpaceSlideMode();
            }
            for (; slideSteps > steps; slideSteps--) {
                listener.setSelectionOnBackSpaceSlide(-1);
            }
            for (; slideSteps < steps; slideSteps++) {
                listener.setSelectionOnBackSpaceSlide(1);
            }
            return;
        }
        if (cursorControlEnabled && key.hasCode(Key.CODE_SPACE) && (slideMode || steps != 0)) {
            if (!slideMode) {
                startSlide();
            }
            for (; slideSteps > steps; slideSteps--) {
                listener.moveCursor(-1);
            }
            for (; slideSteps < steps; slideSteps++) {
                listener.moveCursor(1);
            }
            return;
        }
        if (slideMode || longPressed) {
            return;
        }
        Key newKey = keyDetector.detectHitKey(x, y);
        if (newKey != null && newKey != key) {
            // Sliding to another key moves the press there without input.
            keyTimer.cancel();
            releaseKey(key);
            if (!slidingKeyInputPreviewEnabled) {
                clearPreview();
            }
            downX = x;
            pressKey(newKey, true);
        }
    }

    private void startSlide() {
        slideMode = true;
        keyTimer.cancel();
        clearPreview();
    }

    private void onUp(int x, int y) {
        Key key = currentKey;
        if (key == null) {
            return;
        }
        currentKey = null;
        int repeatCount = keyTimer.getRepeatCount();
        keyTimer.stop();
        releaseKey(key);
        if (slideMode) {
            if (key.hasCode(Key.CODE_DELETE)) {
                listener.onBackSpaceSlideModeFinished();
            }
            listener.onFinishSlidingInput();
        } else if (!longPressed && repeatCount == 0) {
            if (key.getOutputText() != null) {
                listener.onTextInput(key.getOutputText(), 0);
            } else if (key.getCode() != 0) {
                listener.onCodeInput(key.getCode(), x, y, false);
            }
        }
        listener.onReleaseKey(key.getCode(), false, repeatCount);
        slideMode = false;
        longPressed = false;
        listener.onKeyboardTouchUp();
    }

    private void showPreview(Key key) {
        if (!keyPreviewEnabled || key.isFunctional() || key.getLabel() == null || getWindowToken() == null) {
            return;
        }
        removeCallbacks(dismissPreview);
        previewText.setText(key.getLabel());
        int width = key.getWidth();
        int height = key.getHeight();
        int[] origin = new int[2];
        getLocationInWindow(origin);
        int left = origin[0] + getPaddingLeft() + key.getX();
        int top = origin[1] + getPaddingTop() + key.getY() - height;
        if (previewPopup.isShowing()) {
            previewPopup.update(left, top, width, height);
        } else {
            previewPopup.setWidth(width);
            previewPopup.setHeight(height);
            previewPopup.showAtLocation(this, Gravity.NO_GRAVITY, left, top);
        }
    }

    /** A long press sends the key's first long-press character instead of the key. */
    @Override
    public void onLongPress(Key key) {
        String moreKeys = key.getMoreKeys();
        if (moreKeys == null || moreKeys.isEmpty()) {
            return;
        }
        longPressed = true;
        clearPreview();
        int code = moreKeys.codePointAt(0);
        listener.onPressKey(code, 0, true);
        listener.onCodeInput(code, -1, -1, false);
        listener.onReleaseKey(code, false, 0);
    }

    @Override
    public void onTimerStarted(KeyTimer timer) {
    }

    @Override
    public void onTimerTick(KeyTimer timer, int repeatCount) {
        Key key = timer.getKey();
        listener.onPressKey(key.getCode(), repeatCount, true);
        listener.onCodeInput(key.getCode(), -1, -1, true);
    }

    @Override
    public void onTimerExpired(KeyTimer timer) {
        onLongPress(timer.getKey());
    }

    @Override
    public void onTimerStopped(KeyTimer timer) {
    }

    @Override
    public void onTimerCancelled(KeyTimer timer) {
    }

    @Override
    public void onTimerUpdate(KeyTimer timer, int keyCode, int duration) {
    }

    @Override
    public boolean isTimerActive() {
        return keyTimer.isRunning();
    }

    @Override
    public void onKeyChanged(Key key) {
        invalidateKey(key);
    }

    @Override
    public void onInputEnded() {
        resetTouchState();
    }

    @Override
    public void onInputFinished() {
        closing();
    }
}
