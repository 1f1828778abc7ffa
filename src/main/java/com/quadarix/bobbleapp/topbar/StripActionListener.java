/*
 * Callback contract the strip uses to report pasted clipboard text and icon taps to whoever
 * handles them.
 */
package com.quadarix.bobbleapp.topbar;

import android.view.View;

public interface StripActionListener {
    void onClipboardPasted(String str);

    void onIconClicked(View view, IconType iconType, StripAlignment stripAlignment);
}
