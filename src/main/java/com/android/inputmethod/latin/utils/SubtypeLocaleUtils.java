package com.android.inputmethod.latin.utils;

import android.view.inputmethod.InputMethodSubtype;

/** Values a keyboard subtype carries in its extra value. */
public final class SubtypeLocaleUtils {
    /** Extra-value key naming the rules that combine typed characters (e.g. dead keys). */
    public static final String COMBINING_RULES = "CombiningRules";

    private SubtypeLocaleUtils() {
    }

    /** The subtype's combining rules, or null when it has none (or there is no subtype). */
    public static String getCombiningRules(InputMethodSubtype subtype) {
        return subtype == null ? null : subtype.getExtraValueOf(COMBINING_RULES);
    }
}
