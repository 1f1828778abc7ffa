/*
 * Hands out typed preference fields bound to the one SharedPreferences passed to the constructor,
 * so callers supply only a key and a default. Each create call returns a new field object; fields
 * with the same key read and write the same stored entry.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public abstract class PrefFieldFactory {

    public final SharedPreferences preferences;

    public PrefFieldFactory(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public IntPrefField2 createIntField(String key, int defaultValue) {
        return new IntPrefField2(preferences, key, defaultValue);
    }

    public final SharedPreferences getPreferences() {
        return preferences;
    }

    public StringPrefField2 createStringField(String key, @NonNull String defaultValue) {
        return new StringPrefField2(preferences, key, defaultValue);
    }

    public BooleanPrefField2 createBooleanField(String key, boolean defaultValue) {
        return new BooleanPrefField2(preferences, key, defaultValue);
    }

    public FloatPrefField createFloatField(String key, float defaultValue) {
        return new FloatPrefField(preferences, key, defaultValue);
    }

    /**
     * The returned field reads a stored long and falls back to parsing a stored string. It writes
     * through a new editor of its own on every write.
     */
    public LongPrefField createLongField(String key, long defaultValue) {
        return new LongPrefField(preferences, key, defaultValue);
    }
}
