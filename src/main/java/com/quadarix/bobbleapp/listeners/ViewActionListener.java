/*
 * Forwards primary and secondary clicks, each with the View that was clicked.
 */
package com.quadarix.bobbleapp.listeners;

import android.view.View;

public interface ViewActionListener {
    void onPrimaryClick(View v);
    void onSecondaryClick(View v);
}
