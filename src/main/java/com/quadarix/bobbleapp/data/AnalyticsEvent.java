/*
 * Holds one analytics event in mutable fields set through setters and serializes it to a JSON
 * string in toString. Only screenName, eventAction, eventName, eventLabel and the timestamp go
 * into that JSON; extraInfo is stored but never written out.
 */
package com.quadarix.bobbleapp.data;

import org.json.JSONObject;

public class AnalyticsEvent {
    private String screenName;
    private String eventAction;
    private String eventName;
    private String eventLabel;
    private String extraInfo;
    /**
     * Defaults to 0 until set. toString writes it as a JSON string, so 1500 becomes "1500", not a
     * number.
     */
    private long eventTimestamp;

    public String getScreenName() {
        return screenName;
    }

    public String getEventAction() {
        return eventAction;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public long getEventTimestamp() {
        return eventTimestamp;
    }

    @Override
    public String toString() {
        // org.json drops a key whose value is null, so unset string fields are left out of the
        // output rather than written as null. Because the return sits in finally, any keys added
        // before an exception are still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("screenName", getScreenName());
            jsonObject.put("eventAction", getEventAction());
            jsonObject.put("eventName", getEventName());
            jsonObject.put("eventLabel", getEventLabel());
            jsonObject.put("eventTimestamp", String.valueOf(getEventTimestamp()));
        } catch (Exception ignore) {
        } finally {
            return jsonObject.toString();
        }
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setEventAction(String eventAction) {
        this.eventAction = eventAction;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setEventTimestamp(long eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
    }
}
