/*
 * Holds one record of text fields, a timestamp, an orientation and a list of SwipePoint entries.
 * The record is filled through setters or copied from another instance by the copy constructor.
 * toJson turns it into a JSONObject and delegates each point to its own toJson. Any exception
 * during serialisation is logged rather than thrown.
 */
package com.quadarix.bobbleapp.proximity;

import android.content.res.Configuration;

import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwipeLog {

    private static final String TAG = "e";

    private String field;

    private String packageName;

    private String languageCode;

    private String proximityId;

    private long timestamp;

    private String dictionaryVersion;

    /**
     * Compared against Configuration.ORIENTATION_LANDSCAPE in toJson, so every other value,
     * including undefined, is written as "portrait".
     */
    private int orientation;

    /**
     * May be null when serialising, but the copy constructor needs it to be non-null.
     */
    private List<SwipePoint> swipes;

    public SwipeLog() {
    }

    /**
     * Kept private; toJson and the copy constructor are its only readers.
     */
    private String getDictionaryVersion() {
        return this.dictionaryVersion;
    }

    public String getField() {
        return this.field;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getLanguageCode() {
        return this.languageCode;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public List<SwipePoint> getSwipes() {
        return this.swipes;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // When Utils2.isPresent rejects the id, field or package, the literal "unknown" is
            // written instead.
            json.put("proximityId", Utils2.isPresent(getProximityId()) ? getProximityId() : "unknown");
            json.put("field", Utils2.isPresent(getField()) ? getField() : "unknown");
            json.put("package", Utils2.isPresent(getPackageName()) ? getPackageName() : "unknown");
            // Square brackets are stripped, so "[en]" becomes "en". A null language code throws
            // NullPointerException here, and the catch below then returns the object without this
            // key or any later one.
            json.put("languageCode", getLanguageCode().replace("[", "").replace("]", ""));
            json.put("timestamp", getTimestamp());
            json.put("dictionaryVersion", getDictionaryVersion());
            json.put("orientation", getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
            // The "swipes" key is left out entirely when the list is null or empty, rather than
            // written as an empty array.
            if (getSwipes() != null && getSwipes().size() > 0) {
                JSONArray swipesJson = new JSONArray();
                for (SwipePoint swipePoint : getSwipes()) {
                    swipesJson.put(swipePoint.toJson());
                }
                json.put("swipes", swipesJson);
            }
        } catch (Exception e) {
            // Failures are logged through both helpers, and the partly filled object is still
            // returned, never null.
            DebugLog.logException(e);
            BobbleUtils.logException(TAG, e);
        }
        return json;
    }

    public String getProximityId() {
        return this.proximityId;
    }

    /**
     * Copies every field from the source. The list is new, so adding to or removing from the copy
     * does not touch the source, but the SwipePoint objects are the same instances. A null source
     * list makes addAll throw.
     */
    public SwipeLog(SwipeLog swipeLog) {
        this.field = swipeLog.getField();
        this.packageName = swipeLog.getPackageName();
        this.languageCode = swipeLog.getLanguageCode();
        this.timestamp = swipeLog.getTimestamp();
        this.dictionaryVersion = swipeLog.getDictionaryVersion();
        this.orientation = swipeLog.getOrientation();
        this.proximityId = swipeLog.getProximityId();
        ArrayList arrayList = new ArrayList();
        this.swipes = arrayList;
        arrayList.addAll(swipeLog.getSwipes());
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setProximityId(String proximityId) {
        this.proximityId = proximityId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSwipes(List<SwipePoint> swipes) {
        this.swipes = swipes;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
