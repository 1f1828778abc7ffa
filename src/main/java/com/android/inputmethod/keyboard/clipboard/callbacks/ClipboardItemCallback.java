/*
 * Callbacks for picking a clip and for receiving an updated list along with an item index.
 */
package com.android.inputmethod.keyboard.clipboard.callbacks;

import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel;

import java.util.List;

public interface ClipboardItemCallback {
    void onClipSelected(ClipboardModel clip);

    void onListUpdated(List<? extends Object> list, int item);
}
