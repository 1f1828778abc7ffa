package com.quadarix.bobbleapp.util;

/**
 * The running app's identity, set by BobbleApp.onCreate before anything else starts.
 */
public final class AppIdentity {
    public static String packageName;

    private AppIdentity() {
    }
}
