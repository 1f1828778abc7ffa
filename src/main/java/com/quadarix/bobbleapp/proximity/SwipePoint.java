package com.quadarix.bobbleapp.proximity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One touch point of a swipe: key-area coordinates and the time it was sampled.
 */
public class SwipePoint {
    private final int x;
    private final int y;
    private final long time;

    public SwipePoint(int x, int y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("x", x);
            json.put("y", y);
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
