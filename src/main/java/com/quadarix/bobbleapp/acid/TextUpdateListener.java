/*
 * Receives the rebuilt text each time ComposingTextBuffer notifies its listener.
 */
package com.quadarix.bobbleapp.acid;

public interface TextUpdateListener {
    void onTextUpdate(String text);
}
