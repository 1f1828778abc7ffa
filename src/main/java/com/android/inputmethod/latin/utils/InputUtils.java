package com.android.inputmethod.latin.utils;

import android.content.Context;

import com.android.inputmethod.indic.settings.KeyboardState;

/** Keeps the settings last applied to the keyboard while the keyboard service runs. */
public final class InputUtils {
    private static Context context;
    private static KeyboardState settings;

    private InputUtils() {
    }

    public static void init(Context context) {
        InputUtils.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void onSettingsChanged(KeyboardState settings) {
        InputUtils.settings = settings;
    }

    public static void release() {
        context = null;
        settings = null;
    }
}
