/*
 * Stores a single boolean under a fixed key. The boxed overrides that the base class calls unbox
 * their argument and hand it to the primitive overloads, which call getBoolean and putBoolean.
 */
package com.quadarix.bobbleapplite.prefrences.prefhelper;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class BooleanPrefField extends AbstractPrefField<Boolean>
{
    // Unboxes the value and delegates to the typed overload
    @Override
    public Boolean getOr(Boolean defaultValue)
    {
        return this.getOr(((Boolean) defaultValue).booleanValue());
    }

    /**
     * A null here fails on unboxing; the base put avoids that by swapping null for the default
     * first.
     */
    @Override
    public void putInternal(Boolean value)
    {
        this.putInternal(((Boolean) value).booleanValue());
    }

    /**
     * getBoolean returns defaultValue when the key is absent, and throws ClassCastException if the
     * key holds another type.
     */
    public Boolean getOr(boolean defaultValue)
    {
        return this.getSharedPreferences().getBoolean(this.getKey(), defaultValue);
    }

    /**
     * The base apply writes to memory at once and to disk in the background.
     */
    public void putInternal(boolean value)
    {
        SharedPreferences.Editor editor = this.edit().putBoolean(this.getKey(), value);
        Intrinsics.checkNotNullExpressionValue(editor, "edit().putBoolean(key, value)");
        this.apply(editor);
    }

    public BooleanPrefField(@NotNull SharedPreferences sharedPreferences, @NotNull String key, boolean defaultValue)
    {
        super(sharedPreferences, key, defaultValue);
    }
}
