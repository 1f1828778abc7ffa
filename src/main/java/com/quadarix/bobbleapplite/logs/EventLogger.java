/*
 * Single entry point that forwards analytics events to BobbleIMESDKBase.logEvent. Both overloads
 * reject null arguments via Kotlin's checks before forwarding. The JSONObject overload serializes
 * its payload with toString first, so the SDK always receives the label as a string.
 */
package com.quadarix.bobbleapplite.logs;

import com.quadarix.bobbleime.sdk.BobbleIMESDKBase;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class EventLogger {
    public static final EventLogger INSTANCE = new EventLogger();

    private EventLogger() {
    }

    public final void logEvent(String screenName, String eventAction, String eventName, String label) {
        Intrinsics.checkNotNullParameter(screenName, "screenName");
        Intrinsics.checkNotNullParameter(eventAction, "eventAction");
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        Intrinsics.checkNotNullParameter(label, "label");
        BobbleIMESDKBase.logEvent(screenName, eventAction, eventName, label);
    }

    /**
     * Arguments go in the order screen name, action, event name, payload; callers pass them
     * positionally, so swapping action and event name would go unnoticed.
     */
    public final void logEvent(String screenName, String eventAction, String eventName, JSONObject label) {
        Intrinsics.checkNotNullParameter(screenName, "screenName");
        Intrinsics.checkNotNullParameter(eventAction, "eventAction");
        Intrinsics.checkNotNullParameter(eventName, "eventName");
        Intrinsics.checkNotNullParameter(label, "label");
        BobbleIMESDKBase.logEvent(screenName, eventAction, eventName, label.toString());
    }
}
