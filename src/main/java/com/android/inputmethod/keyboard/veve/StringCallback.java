/*
 * Callback interface that delivers one string result through onResult.
 */
package com.android.inputmethod.keyboard.veve;

public interface StringCallback {
    public void onResult(String response);
}
