package com.quadarix.bobbleapp.util;

import com.quadarix.bobbleapp.analytics2.EventLogger2;

import java.util.HashMap;

/**
 * Logs the keyboard's time in each host app: a session starts when input moves to a new package
 * and ends when it moves on, with the time spent.
 */
public final class AppSessionLogger {
    private static final HashMap<String, Long> startTimes = new HashMap<>();

    private AppSessionLogger() {
    }

    public static synchronized void startSession(String packageName, String sessionId) {
        startTimes.put(sessionId, System.currentTimeMillis());
        EventLogger2.newEventBuilder()
                .setScreen("kb_home")
                .setEvent("app_session_started")
                .putJsonValue("package_name", packageName)
                .putJsonValue("app_session_id", sessionId)
                .buildAndSendLegacy();
    }

    /** The duration is -1 when the start of the session was not seen by this process. */
    public static synchronized void endSession(String packageName, String sessionId) {
        Long start = startTimes.remove(sessionId);
        long duration = start == null ? -1L : System.currentTimeMillis() - start;
        EventLogger2.newEventBuilder()
                .setScreen("kb_home")
                .setEvent("app_session_ended")
                .putJsonValue("package_name", packageName)
                .putJsonValue("app_session_id", sessionId)
                .putJsonValue("session_time", duration)
                .buildAndSendLegacy();
    }
}
