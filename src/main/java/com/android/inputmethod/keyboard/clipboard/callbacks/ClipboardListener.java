/*
 * Listener for a clip edit by id, for clearing all clips, and for adding one clip.
 */
package com.android.inputmethod.keyboard.clipboard.callbacks;

public interface ClipboardListener {
    void onClipUpdated(long id,String text);

    void onClipsCleared();
    void onClipAdded(String clip);
}
