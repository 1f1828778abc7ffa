package com.quadarix.bobbleapplite.logs;

import com.quadarix.bobbleime.sdk.BobbleIMESDKBase;

import i.n.c.i_2;

import org.json.JSONObject;

/**
 * Single entry point that forwards analytics events to BobbleIMESDKBase.
 */
public final class EventLogger {
    public static final EventLogger INSTANCE = new EventLogger();

    private EventLogger() {
    }

    public final void logEvent(String screenName, String eventAction, String eventName, String label) {
        i_2.d(screenName, "screenName");
        i_2.d(eventAction, "eventAction");
        i_2.d(eventName, "eventName");
        i_2.d(label, "label");
        BobbleIMESDKBase.logEvent(screenName, eventAction, eventName, label);
    }

    public final void logEvent(String screenName, String eventAction, String eventName, JSONObject label) {
        i_2.d(screenName, "screenName");
        i_2.d(eventAction, "eventAction");
        i_2.d(eventName, "eventName");
        i_2.d(label, "label");
        // The JSONObject is turned into its string form, so both overloads reach the SDK with a
        // string label.
        BobbleIMESDKBase.logEvent(screenName, eventAction, eventName, label.toString());
    }
}
