/*
 * Receives the new int position whenever it changes.
 */
package com.quadarix.bobbleapp.listeners;

public interface PositionCallback {
    void onPositionChanged(int pos);
}
