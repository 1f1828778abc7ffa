/*
 * A PrefField for Float values whose read and write delegate to getFloat and setFloat; key,
 * preferences, createEditor and apply come from PrefField.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.SharedPreferences;

import com.quadarix.bobbleapp.util.DebugLog;

public final class FloatPrefField extends PrefField<Float> {

    public FloatPrefField(SharedPreferences preferences, String key, Float defaultValue) {
        super(preferences, key, defaultValue);
    }

    @Override
    public Float read(Float defaultValue) {
        return this.getFloat(defaultValue);
    }

    /**
     * value is unboxed for putFloat, so null throws a NullPointerException.
     */
    public void setFloat(Float value) {
        this.apply(this.createEditor().putFloat(this.key, value));
    }

    @Override
    public void write(Float value) {
        this.setFloat(value);
    }

    /**
     * If the key holds a non-float, both the log line and the read throw ClassCastException, and
     * the stored string is then parsed instead; for example, "1.5" gives 1.5f. A value that is
     * neither, such as an int, rethrows the original ClassCastException.
     */
    public Float getFloat(Float defaultValue) {
        try {
            DebugLog.logDebug("FloatPrefField GET called : key = " + key + ", value = " + preferences.getFloat(key, defaultValue));
            return this.preferences.getFloat(this.key, (float) defaultValue);
        }catch (ClassCastException cce){
            try {
                DebugLog.logDebug("FloatPrefField GET called : key = " + key + ", value = " + preferences.getString(key,"" + defaultValue));
                return Float.parseFloat(preferences.getString(key,"" + defaultValue));
            }catch (Exception e){
                DebugLog.logDebug("FloatPrefField GET called : key = " + key + " ::::error ");
                throw cce;
            }
        }
    }
}
