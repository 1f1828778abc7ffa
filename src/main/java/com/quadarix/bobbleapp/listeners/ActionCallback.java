/*
 * Reports either a general dismissal or the dismissal of one item at a position.
 */
package com.quadarix.bobbleapp.listeners;

public interface ActionCallback {
    void onDismissed();
    void onItemDismissed(int position);
}
