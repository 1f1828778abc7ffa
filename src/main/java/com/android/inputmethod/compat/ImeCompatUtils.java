package com.android.inputmethod.compat;

import android.content.Context;
import android.content.res.Configuration;

/** Device checks made once when the input method starts. */
public final class ImeCompatUtils {
    private ImeCompatUtils() {
    }

    /** True when fullscreen editing must stay off: on large screens (tablets) it never helps. */
    public static boolean init(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }
}
