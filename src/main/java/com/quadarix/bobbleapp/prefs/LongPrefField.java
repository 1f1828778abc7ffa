package com.quadarix.bobbleapp.prefs;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.quadarix.bobbleapp.util.DebugLog;

/**
 * Long field that can also read a value stored as numeric text.
 */
public final class LongPrefField extends PrefField<Long> {

    /**
     * Creates an instance of Long preference field.
     *
     * @param preferences  preferences manager
     * @param key          preference key
     * @param defaultValue default value (must not be null)
     */
    public LongPrefField(SharedPreferences preferences, String key, @NonNull Long defaultValue) {
        super(preferences, key, defaultValue);
    }

    @NonNull
    @Override
    public Long read(@NonNull Long defaultValue) {
        return readLong(defaultValue);
    }

    @NonNull
    public Long readLong(@NonNull Long defaultValue) {
        // getLong throws a {@link ClassCastException} if the value is stored as another type
        try {
            // The value is read once for the log and again for the result. Both reads throw the
            // same ClassCastException on a type mismatch.
            DebugLog.logDebug("LongPrefField GET called : key = " + key + ", value = " + preferences.getLong(key, defaultValue));
            return preferences.getLong(key, defaultValue);
        } catch (ClassCastException ex) {
            try {
                DebugLog.logDebug("LongPrefField GET called : key = " + key + ", value = " + preferences.getString(key, defaultValue + ""));
                // Handles a key that holds a String. For example, a stored "1500" returns 1500L.
                return Long.parseLong(preferences.getString(key, defaultValue + ""));
            } catch (Exception exception) {
                // NOOP
            }
            // If the String read or the parse also fails, the original ClassCastException is
            // rethrown instead of the parse error.
            throw ex;
        }
    }

    @Override
    public void write(@NonNull Long value) {
        writeLong(value);
    }

    public void writeLong(@NonNull Long value) {
        // Always stores a real long, so after a write the String fallback is no longer needed for
        // this key.
        apply(createEditor().putLong(key, value));
    }
}
