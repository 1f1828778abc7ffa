/*
 * Logging facade in which every method is gated by the static debugEnabled flag. The flag starts
 * false, and disableDebug only sets it false. Inside the gate, only logException has an action: it
 * prints the stack trace. The log overloads forward to logDebug.
 */
package com.quadarix.bobbleapp.util;

public final class DebugLog {

    /**
     * Shared by every method here. While it is false, no call in this class produces output.
     */
    private static boolean debugEnabled=false;

    private static String TAG = "Bobble";

    public static void disableDebug() {
        debugEnabled = false;
    }

    public static void logError(String tag, String message) {
        if(debugEnabled) {
        }
    }

    public static void logErrorWithException(String tag, String message, Throwable exception) {
        if(debugEnabled) {
        }
    }

    public static void logWarning(String tag, String message) {
        if(debugEnabled) {
        }
    }

    public static void logWarningWithException(String tag, String message, Throwable exception) {
        if(debugEnabled) {
        }
    }

    public static void logInfo(String tag, String message) {
        if(debugEnabled) {
        }
    }

    public static void logVerbose(String message) {
        if(debugEnabled) {
        }
    }

    public static void logDebug(String message) {
        if(debugEnabled) {
        }
    }

    public static void logDebug(String tag, String message) {
        if(debugEnabled) {
        }
    }

    /**
     * Forwards to logDebug, so it follows the same gate.
     */
    public static void log(String message) {
        logDebug(message);
    }

    public static void log(String tag, String message) {
        logDebug(tag, message);
    }

    /**
     * The only method with an action inside the gate, which prints the throwable's stack trace.
     */
    public static void logException(Throwable exception) {
        if(debugEnabled) {
            exception.printStackTrace();
        }
    }
}
