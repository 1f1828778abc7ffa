package com.android.inputmethod.keyboard;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

public final class EditorInfoUtils {
    private EditorInfoUtils() {
    }

    /** The same field of the same app: same package, field id and input type. */
    public static boolean isSameEditor(EditorInfo a, EditorInfo b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.fieldId == b.fieldId && a.inputType == b.inputType && TextUtils.equals(a.packageName, b.packageName);
    }
}
