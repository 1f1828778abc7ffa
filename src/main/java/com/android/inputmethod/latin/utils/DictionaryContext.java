package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.content.ContextWrapper;

/** The context the dictionaries are opened with: the keyboard service's application context. */
public class DictionaryContext extends ContextWrapper {
    public DictionaryContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
