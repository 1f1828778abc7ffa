package com.quadarix.bobbleapp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.quadarix.bobbleapp.R;

/**
 * Error message of a sticker/GIF panel page: an error_title text and an appCompatImageView icon
 * (hidden until a page shows it). keyboardMode tells whether the page is in the keyboard or in the
 * app's settings screen.
 */
public class CustomKeyboardErrorView extends FrameLayout {
    private boolean keyboardMode;

    public CustomKeyboardErrorView(Context context) {
        this(context, true);
    }

    public CustomKeyboardErrorView(Context context, boolean keyboardMode) {
        super(context);
        this.keyboardMode = keyboardMode;
        init();
    }

    public CustomKeyboardErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyboardMode = true;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_keyboard_error_view, this, true);
    }

    public void setIsKeyBoardView(boolean keyboardMode) {
        this.keyboardMode = keyboardMode;
    }

    public boolean isKeyBoardView() {
        return keyboardMode;
    }
}
