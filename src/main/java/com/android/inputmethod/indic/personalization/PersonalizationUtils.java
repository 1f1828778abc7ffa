package com.android.inputmethod.indic.personalization;

import android.content.Context;

import java.io.File;

/** Removes the words learnt from the user's typing (all languages). */
public final class PersonalizationUtils {

    private PersonalizationUtils() {
    }

    public static void reset(Context context) {
        File[] files = context.getFilesDir().listFiles((dir, name) -> name.startsWith("user_history_"));
        if (files == null) return;
        for (File file : files) {
            file.delete();
        }
    }
}
