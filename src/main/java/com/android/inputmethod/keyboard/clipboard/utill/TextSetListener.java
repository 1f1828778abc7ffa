/*
 * Callback that hands over text together with the TextView buffer type for it.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

import android.widget.TextView;

public interface TextSetListener {
    void onTextSet(final CharSequence text, TextView.BufferType type);
}
