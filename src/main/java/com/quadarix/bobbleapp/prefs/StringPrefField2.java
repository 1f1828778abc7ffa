package com.quadarix.bobbleapp.prefs;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.quadarix.bobbleapp.util.DebugLog;

/**
 * String preference field whose default must be non-null.
 */
public final class StringPrefField2 extends PrefField<String> {

    /**
     * Creates an instance of String preference field.
     *
     * @param preferences  preferences manager
     * @param key          preference key
     * @param defaultValue default value (must not be null)
     */
    public StringPrefField2(SharedPreferences preferences, String key, @NonNull String defaultValue) {
        super(preferences, key, defaultValue);
    }

    @NonNull
    @Override
    public String read(@NonNull String defaultValue) {
        return readString(defaultValue);
    }

    @NonNull
    public String readString(@NonNull String defaultValue) {
        DebugLog.logDebug("StringPrefField GET called : key = " + key + ", value = " + preferences.getString(key, defaultValue));
        // getString throws ClassCastException if the key holds another type. Unlike LongPrefField,
        // this read has no fallback.
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void write(@NonNull String value) {
        writeString(value);
    }

    public void writeString(@NonNull String value) {
        // Uses a fresh editor, so only this key is written, independent of other fields' pending
        // edits.
        apply(createEditor().putString(key, value));
    }
}
