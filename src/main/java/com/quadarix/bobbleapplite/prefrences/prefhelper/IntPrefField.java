/*
 * Stores a single int under a fixed key, with a counter helper and a read path that accepts a
 * number saved as a string. The boxed overrides that the base class calls unbox their argument and
 * hand it to the primitive overloads.
 */
package com.quadarix.bobbleapplite.prefrences.prefhelper;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class IntPrefField extends AbstractPrefField<Integer>
{
    // Unboxes the value and delegates to the typed overload
    @Override
    public Integer getOr(Integer defaultValue)
    {
        return this.getOr(((Number) defaultValue).intValue());
    }

    /**
     * Reads with getInt directly, skipping the string fallback in getOr, so a value saved as a
     * string throws ClassCastException here. Example: stored 5 becomes 6, and an unset key with
     * default 0 becomes 1. Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
     */
    public final void incrementCount()
    {
        this.putInternal(this.getSharedPreferences().getInt(this.getKey(), ((Number)this.getDefaultValue()).intValue()) + 1);
    }

    @Override
    public void putInternal(Integer value)
    {
        this.putInternal(((Number) value).intValue());
    }

    // Falls back to a value stored as a string
    public Integer getOr(int defaultValue)
    {
        int value;
        try {
            value = this.getSharedPreferences().getInt(this.getKey(), defaultValue);
        } catch (ClassCastException e) {
            // A key holding the string "42" parses to 42. A non-numeric string throws
            // NumberFormatException, which the inner catch rethrows unchanged.
            try {
                String defaultString = String.valueOf(defaultValue);
                String result = this.getSharedPreferences().getString(this.getKey(), defaultString);
                // A null string yields 0, not defaultValue.
                value = result == null ? 0 : Integer.parseInt(result);
            } catch (Exception exception) {
                throw exception;
            }
        }
        return Integer.valueOf(value);
    }

    /**
     * putInt overwrites a value saved as a string, so later reads take the getInt path.
     */
    public void putInternal(int value) {
        SharedPreferences.Editor editor = this.edit().putInt(this.getKey(), value);
        Intrinsics.checkNotNullExpressionValue(editor, "edit().putInt(key, value)");
        this.apply(editor);
    }

    public IntPrefField(@NotNull SharedPreferences sharedPreferences, @NotNull String key, int defaultValue)
    {
        super(sharedPreferences, key, defaultValue);
    }
}
