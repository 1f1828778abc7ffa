package com.android.inputmethod.compat;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/** Device checks made once when the input method starts. */
public final class ImeCompatUtils {
    private ImeCompatUtils() {
    }

    /**
     * True when fullscreen editing must stay off: on large screens (tablets) it never helps. Reads
     * the system configuration, since the service calls this before its context is attached.
     */
    public static boolean init(Context context) {
        Configuration configuration = Resources.getSystem().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }
}
