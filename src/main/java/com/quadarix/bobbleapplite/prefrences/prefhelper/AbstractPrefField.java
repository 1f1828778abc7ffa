package com.quadarix.bobbleapplite.prefrences.prefhelper;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Binds one key in a SharedPreferences file to a typed default. Subclasses supply the typed read
 * (getOr) and write (putInternal).
 */
public abstract class AbstractPrefField<T>
{
    /*
     * Pref Field Super class
     */

    private final SharedPreferences sharedPreferences;

    private final String key;

    private final T defaultValue;

    public AbstractPrefField(@NotNull SharedPreferences sharedPreferences, @NotNull String key, T defaultValue)
    {
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        Intrinsics.checkNotNullParameter(key, "key");
        this.sharedPreferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @NotNull
    public final SharedPreferences getSharedPreferences()
    {
        return this.sharedPreferences;
    }

    @NotNull
    public final String getKey()
    {
        return this.key;
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background. Each put
     * or remove applies its own editor, so consecutive writes are not batched.
     */
    public final void apply(@NotNull SharedPreferences.Editor editor)
    {
        Intrinsics.checkNotNullParameter(editor, "editor");
        editor.apply();
    }

    /*
     * Default value for the field
     */
    public final T getDefaultValue()
    {
        return this.defaultValue;
    }

    /*
     * Key to the field
     */
    public String key()
    {
        return this.key;
    }

    /*
     * Editor for the field
     */
    @NotNull
    public SharedPreferences.Editor edit()
    {
        // A fresh editor per call, so edits from separate calls never share a pending batch.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "sharedPreferences.edit()");
        return editor;
    }

    /*
     * Check whether the value is set to the field
     */
    public final boolean exists()
    {
        return this.sharedPreferences.contains(this.key);
    }

    /*
     * get value for the field from cache
     */
    public final T get()
    {
        // When the key is absent this returns the default given at construction.
        return this.getOr(this.defaultValue);
    }

    /*
     * set value for the field in cache
     */
    public final void put(T value)
    {
        // A null is replaced by the default, so put(null) stores the default and leaves the key
        // present. Unlike remove(), exists() stays true afterwards.
        this.putInternal(value != null ? value : this.defaultValue);
    }

    /*
     * reset key and value for field in Shared Prefs
     */
    public final void remove()
    {
        // After this, exists() is false and get() returns the default.
        SharedPreferences.Editor editor = this.edit().remove(this.key);
        Intrinsics.checkNotNullExpressionValue(editor, "edit().remove(key)");
        this.apply(editor);
    }

    public abstract T getOr(T defaultValue);

    public abstract void putInternal(T value);
}
