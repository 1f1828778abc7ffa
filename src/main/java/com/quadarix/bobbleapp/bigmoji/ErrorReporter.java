package com.quadarix.bobbleapp.bigmoji;

import com.androidnetworking.error.ANError;
import com.quadarix.bobbleapp.util.DebugLog;

/**
 * Logs a failed server request: where it came from, the HTTP code (0 when no response came),
 * the library's detail and the error body the server sent.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(ANError error, String source) {
        if (error == null) {
            return;
        }
        DebugLog.logErrorWithException("ErrorReporter", source + ": code " + error.getErrorCode()
                + ", detail " + error.getErrorDetail() + ", body " + error.getErrorBody(), error);
    }
}
