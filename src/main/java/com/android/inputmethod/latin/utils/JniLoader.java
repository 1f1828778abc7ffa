package com.android.inputmethod.latin.utils;

import android.util.Log;

/**
 * Loads the native dictionary library when the device has one. Without it the keyboard runs on
 * its Java paths only: {@link #isLoaded()} stays false.
 */
public final class JniLoader {
    private static final String LIBRARY_NAME = "jni_latinime";
    private static boolean loaded;

    private JniLoader() {
    }

    public static synchronized void loadLibrary() {
        if (loaded) return;
        try {
            System.loadLibrary(LIBRARY_NAME);
            loaded = true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Log.w("JniLoader", "Native library " + LIBRARY_NAME + " not available; using Java paths only");
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }
}
