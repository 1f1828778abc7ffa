/*
 * Holds one typed character with its timestamp, x and y position and a rejected flag, and turns
 * them into a JSON object with the keys character, time, x, y and rejected.
 */
package com.quadarix.bobbleapp.acid;

import com.quadarix.bobbleapp.util.BobbleUtils;

import org.json.JSONObject;

public final class AcidCharacter {
    private String character;
    private Long time;
    private Double x;
    private Double y;
    private Boolean rejected;
    private final String TAG = "AcidCharacter";

    public AcidCharacter() {
    }

    public AcidCharacter(String character, long time, double x, double y, boolean rejected) {
        this();
        this.character = character;
        this.time = Long.valueOf(time);
        this.x = Double.valueOf(x);
        this.y = Double.valueOf(y);
        this.rejected = Boolean.valueOf(rejected);
    }

    public final void setRejected(Boolean rejected) {
        this.rejected = rejected;
    }

    public final JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("character", this.character);
            jsonObject.put("time", this.time);
            jsonObject.put("x", this.x);
            jsonObject.put("y", this.y);
            jsonObject.put("rejected", this.rejected);
        } catch (Exception e) {
            e.printStackTrace();
            BobbleUtils.logException(TAG, e);
        }
        return jsonObject;
    }

}
