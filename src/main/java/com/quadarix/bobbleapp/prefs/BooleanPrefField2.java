/*
 * Wraps one boolean SharedPreferences entry: read and write route through readBoolean and
 * putBoolean2, which use the key and store held by the PrefField superclass, and every read is
 * logged with its key and value.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.SharedPreferences;

import com.quadarix.bobbleapp.util.DebugLog;

public final class BooleanPrefField2 extends PrefField<Boolean> {
    public BooleanPrefField2(SharedPreferences preferences, String key, Boolean defaultValue) {
        super(preferences, key, defaultValue);
    }

    /**
     * A null defaultValue throws NullPointerException when readBoolean unboxes it.
     */
    @Override // com.quadarix.bobbleapp.prefs.PrefField
    public Boolean read(Boolean defaultValue) {
        return readBoolean(defaultValue);
    }

    public void putBoolean2(Boolean value) {
        // Unboxes value, so a null argument throws NullPointerException before anything is staged.
        apply(createEditor().putBoolean(this.key, value.booleanValue()));
    }

    @Override // com.quadarix.bobbleapp.prefs.PrefField
    public void write(Boolean value) {
        putBoolean2(value);
    }

    public Boolean readBoolean(Boolean defaultValue) {
        // The store is queried twice, once for the log line and once for the returned value.
        DebugLog.logDebug("BooleanPrefField GET called : key = " + this.key + ", value = " + this.preferences.getBoolean(this.key, defaultValue.booleanValue()));
        return Boolean.valueOf(this.preferences.getBoolean(this.key, defaultValue.booleanValue()));
    }
}
