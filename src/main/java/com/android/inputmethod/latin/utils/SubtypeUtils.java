package com.android.inputmethod.latin.utils;

import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

/** Keyboard subtype helpers. */
public final class SubtypeUtils {
    private SubtypeUtils() {
    }

    /** The subtype to type with: the given one, or a keyboard subtype for the device locale when there is none. */
    public static InputMethodSubtype toInputSubtype(InputMethodSubtype subtype) {
        if (subtype != null) return subtype;
        return new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale(Locale.getDefault().toString())
                .setSubtypeMode("keyboard")
                .build();
    }
}
