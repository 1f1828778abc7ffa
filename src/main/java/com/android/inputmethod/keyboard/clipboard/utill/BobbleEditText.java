/*
 * An edit text that reports three events to optional listeners: a back key released before the
 * input method handles it, each selection change together with the selection held at the last
 * touch down, and each `setText` call after the text is replaced. Each kind has one listener slot,
 * so a later setter replaces the earlier listener, and null silences that event.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

public class BobbleEditText extends AppCompatEditText {
    private OnImeBackListener mOnImeBack;
    private SelectionListener selectionListener;
    /**
     * Selection recorded at the last `ACTION_DOWN` and sent as the old selection on every later
     * change. Both stay 0 until the first touch, and changes made without touching, such as by
     * `setText` or typing, still report these touch-time values.
     */
    private int selectionEnd;
    private int selectionStart;
    private TextSetListener textChangeListener;

    public BobbleEditText(Context context) {
        super(context);
    }

    public BobbleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BobbleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Listen for the back key before the IME handles it.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener fires only on the up event, so once per back press.
        // The event is not consumed, and super still handles it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mOnImeBack != null) mOnImeBack.onImeBack(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        if (selectionListener != null) {
            selectionListener.onSelectionUpdated(selStart, selEnd, selectionStart, selectionEnd);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Read before `super` handles the down, so these are the bounds from before the touch
            // moves the cursor.
            selectionEnd = getSelectionEnd();
            selectionStart = getSelectionStart();
        }

        return super.onTouchEvent(event);
    }

    /**
     * Method to listen for ime back events
     */
    public void setOnEditTextImeBackListener(OnImeBackListener listener) {
        mOnImeBack = listener;
    }

    /**
     * Callback interface for ime back events
     */
    public interface OnImeBackListener {
        void onImeBack(BobbleEditText ctrlEditText);
    }

    public void setSelectionUpdateListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // clear any previous text before setting the new one
        super.setText("", type);
        // The listener runs after the new text is in place and gets exactly the `text` and `type`
        // passed in, null included.
        super.setText(text, type);
        if (textChangeListener != null) {
            textChangeListener.onTextSet(text, type);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return super.onCreateInputConnection(outAttrs);
    }

    public void setTextChangeListener(TextSetListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }
}
