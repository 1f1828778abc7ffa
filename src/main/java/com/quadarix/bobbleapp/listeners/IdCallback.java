/*
 * Receives a single long id when one is selected.
 */
package com.quadarix.bobbleapp.listeners;

public interface IdCallback {
    void onIdSelected(long id);
}
