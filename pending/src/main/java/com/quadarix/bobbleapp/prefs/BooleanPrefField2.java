package com.quadarix.bobbleapp.prefs;

import android.content.SharedPreferences;

import app.helpers.AppUtils;
import com.quadarix.bobbleapp.util.DebugLog;

public final class BooleanPrefField2 extends PrefField {
    public BooleanPrefField2(SharedPreferences preferences, String key, Boolean defaultValue) {
        super(preferences, key, defaultValue);
    }

    /**
     * defaultValue must be a Boolean. Any other type throws ClassCastException, and null throws
     * NullPointerException when readBoolean unboxes it.
     */
    @Override // com.quadarix.bobbleapp.prefs.PrefField
    public Object read(Object defaultValue) {
        return readBoolean((Boolean) defaultValue);
    }

    /**
     * A null value throws NullPointerException on unboxing before anything is written.
     */
    public void putBoolean2(Boolean value) {
        apply(createEditor().putBoolean(this.key, value.booleanValue()));
    }

    @Override // com.quadarix.bobbleapp.prefs.PrefField
    public void write(Object value) {
        putBoolean2((Boolean) value);
    }

    public Boolean readBoolean(Boolean defaultValue) {
        StringBuilder startBuilder = AppUtils.startBuilder("BooleanPrefField GET called : key = ");
        startBuilder.append(this.key);
        startBuilder.append(", value = ");
        startBuilder.append(this.preferences.getBoolean(this.key, defaultValue.booleanValue()));
        DebugLog.logDebug(startBuilder.toString());
        return Boolean.valueOf(this.preferences.getBoolean(this.key, defaultValue.booleanValue()));
    }
}
