package com.android.inputmethod.indic;

import android.content.Context;
import android.view.KeyEvent;

/**
 * Key events are accepted and ignored; every method here is empty.
 */
public final class KeyEventListener {
    public KeyEventListener(Context context) {
    }

    public void onKeyDown(KeyEvent event) {
    }

    public void onKeyUp(KeyEvent event) {
    }
}
