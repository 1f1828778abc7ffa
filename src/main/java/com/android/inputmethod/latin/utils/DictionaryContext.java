package com.android.inputmethod.latin.utils;

import android.content.Context;
import android.content.ContextWrapper;

/** The context the dictionaries are opened with: the keyboard service (not yet attached when this is built). */
public class DictionaryContext extends ContextWrapper {
    public DictionaryContext(Context context) {
        super(context);
    }
}
