package com.quadarix.bobbleapp.prefs;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.bobbleapp.util.DebugLog;

/**
 * Typed wrapper around one key in a SharedPreferences file. Subclasses do the read and write for
 * the stored type, and this class supplies the defaults and null handling.
 */
public abstract class PrefField<T> {

    public final SharedPreferences preferences;
    public final String key;
    public final T defaultValue;

    public PrefField(SharedPreferences preferences, String key, T defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Returns a value of this preference.
     *
     * @return non-null value of this preference
     */
    @NonNull
    public final T get() {
        // Uses the default given at construction. Callers that need another fallback call read
        // directly.
        return read(defaultValue);
    }

    /**
     * Reads a value using a computed default value from preference.
     *
     * @param defaultValue default value to be passed to the preferences manager if the preferences
     *                     is not persisted
     * @return non-null value of this preference
     */
    @NonNull
    public abstract T read(T defaultValue);

    /**
     * Writes the given value to preferences. If the given value is null, writes the default value instead.
     *
     * @param value new value
     */
    public final void put(@Nullable T value) {
        DebugLog.logDebug("AbstractPrefField: put called : key = " + key + ", value = " + value);
        // Because of this check, write never receives null from put, so subclasses may treat their
        // argument as non-null.
        if (value == null) {
            // fall back to default value
            value = defaultValue;
        }
        write(value);
    }

    /**
     * Same as {@link #put}; the name most callers use.
     */
    public final void set(@Nullable T value) {
        put(value);
    }

    /**
     * Same as {@link #get}.
     */
    @NonNull
    public final T getValue() {
        return get();
    }

    /**
     * Same as {@link #put}.
     */
    public final void setValue(@Nullable T value) {
        put(value);
    }

    /**
     * Writes a non-null value to preferences.
     *
     * @param value non-null value
     */
    public abstract void write(@NonNull T value);

    /**
     * Each call starts a separate set of edits, so fields do not batch their changes with one
     * another.
     */
    public SharedPreferences.Editor createEditor() {
        return preferences.edit();
    }

    /**
     * Persists through EditorCompat, which calls apply() and falls back to commit().
     */
    public final void apply(SharedPreferences.Editor editor) {
        EditorCompat.apply(editor);
    }
}
