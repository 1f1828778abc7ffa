/*
 * Stores a single float under a fixed key. The boxed overrides that the base class calls unbox
 * through Number and hand the value to the primitive overloads, which call getFloat and putFloat.
 */
package com.quadarix.bobbleapplite.prefrences.prefhelper;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class FloatPrefField extends AbstractPrefField<Float>
{
    // Unboxes the value and delegates to the typed overload
    @Override
    public Float getOr(Float defaultValue)
    {
        return this.getOr(((Number) defaultValue).floatValue());
    }

    /**
     * A null here fails on unboxing; the base put avoids that by swapping null for the default
     * first.
     */
    @Override
    public void putInternal(Float value)
    {
        this.putInternal(((Number) value).floatValue());
    }

    /**
     * Returns defaultValue when the key is absent; a non-float value under the key throws
     * ClassCastException.
     */
    public Float getOr(float defaultValue)
    {
        return this.getSharedPreferences().getFloat(this.getKey(), defaultValue);
    }

    /**
     * Replaces any existing value under the key, of whatever type.
     */
    public void putInternal(float value)
    {
        SharedPreferences.Editor editor = this.edit().putFloat(this.getKey(), value);
        Intrinsics.checkNotNullExpressionValue(editor, "edit().putFloat(key, value)");
        this.apply(editor);
    }

    public FloatPrefField(@NotNull SharedPreferences mSharedPreferences, @NotNull String key, float defaultValue)
    {
        super(mSharedPreferences, key, defaultValue);
    }
}
