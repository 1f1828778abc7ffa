/*
 * Stores a single long under a fixed key. The boxed overrides that the base class calls unbox
 * through Number and hand the value to the primitive overloads, which call getLong and putLong.
 */
package com.quadarix.bobbleapplite.prefrences.prefhelper;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LongPrefField extends AbstractPrefField<Long>
{
    // Unboxes the value and delegates to the typed overload
    @Override
    public Long getOr(Long defaultValue)
    {
        return this.getOr(((Number) defaultValue).longValue());
    }

    @Override
    public void putInternal(Long value)
    {
        this.putInternal(((Number) value).longValue());
    }

    /**
     * Returns defaultValue when the key is absent; a non-long value, such as an int, throws
     * ClassCastException.
     */
    public Long getOr(long defaultValue)
    {
        return this.getSharedPreferences().getLong(this.getKey(), defaultValue);
    }

    /**
     * Replaces any existing value under the key, of whatever type.
     */
    public void putInternal(long value)
    {
        SharedPreferences.Editor editor = this.edit().putLong(this.getKey(), value);
        Intrinsics.checkNotNullExpressionValue(editor, "edit().putLong(key, value)");
        this.apply(editor);
    }

    public LongPrefField(@NotNull SharedPreferences mSharedPreferences, @NotNull String key, long defaultValue)
    {
        super(mSharedPreferences, key, defaultValue);
    }
}
