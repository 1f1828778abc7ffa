package com.quadarix.bobbleapp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText bound to the screen that shows a keyboard preview: the back key, caught before the
 * input method sees it, asks the listener to refresh (close) that preview.
 */
public class CustomBindedEditText extends AppCompatEditText {

    public interface OnViewListener {
        void refreshKeyboardView();
    }

    private OnViewListener listener;

    public CustomBindedEditText(Context context) {
        super(context);
    }

    public CustomBindedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewListener(OnViewListener listener) {
        this.listener = listener;
    }

    /** Drops the listener, so this view no longer holds the screen that set it. */
    public void release() {
        listener = null;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.refreshKeyboardView();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
