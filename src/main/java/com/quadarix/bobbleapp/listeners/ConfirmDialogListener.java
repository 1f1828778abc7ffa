/*
 * Receives which dialog button, positive or negative, was clicked.
 */
package com.quadarix.bobbleapp.listeners;

public interface ConfirmDialogListener {
    void onPositiveButtonClick();
    void onNegativeButtonClick();
}
