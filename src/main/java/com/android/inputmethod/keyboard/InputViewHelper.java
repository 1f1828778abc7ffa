package com.android.inputmethod.keyboard;

import android.inputmethodservice.InputMethodService;
import android.view.View;

/** The input method service and the input view it shows, handed to the input logic together. */
public final class InputViewHelper {
    public final InputMethodService service;
    public final View inputView;

    public InputViewHelper(InputMethodService service, View inputView) {
        this.service = service;
        this.inputView = inputView;
    }
}
