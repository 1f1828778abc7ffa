/*
 * Logs application opened and closed events. Each method puts the session id and package name into
 * a JSON object and passes it as a string to EventLogger2's legacy logger, together with a screen
 * name, an action, an event name, the current time in whole seconds, and
 * AppConstants2.ItemCount.THREE. Nothing is logged unless both arguments are non-null.
 */
package com.quadarix.bobbleapp.util;

import com.quadarix.bobbleapp.analytics2.EventLogger2;

import org.json.JSONObject;

public final class ApplicationAnalytics {
    public static void trackApplicationOpened(String packageName, String sessionId) {
        if (packageName != null && sessionId != null) {
            JSONObject data = new JSONObject();
            try {
                data.put(AnalyticsConstants.sessionId, sessionId);
                data.put(AnalyticsConstants.packageName, packageName);
            } catch (Exception e) {
                DebugLog.logException(e);
            }

            // The millisecond clock is divided by 1000, so 12345678 ms becomes 12345 s; the
            // remainder is dropped.
            EventLogger2.getInstance().logEventLegacy("Application Screen", "Application Opened", "application_opened", data.toString(), System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
        }
    }

    public static void trackApplicationClosed(String packageName, String sessionId) {
        if (packageName != null && sessionId != null) {
            JSONObject data = new JSONObject();
            try {
                data.put(AnalyticsConstants.sessionId, sessionId);
                data.put(AnalyticsConstants.packageName, packageName);
            } catch (Exception e) {
                DebugLog.logException(e);
            }

            // Same call as the opened event, except for the action and event name strings.
            EventLogger2.getInstance().logEventLegacy("Application Screen", "Application Closed", "application_closed", data.toString(), System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
        }
    }
}
