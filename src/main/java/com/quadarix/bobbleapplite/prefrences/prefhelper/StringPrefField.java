/*
 * Stores a single non-null string under a fixed key, reading with getString and writing with
 * putString. Null is rejected on the way in and mapped to an empty string on the way out.
 */
package com.quadarix.bobbleapplite.prefrences.prefhelper;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class StringPrefField extends AbstractPrefField<String>
{
    @NotNull
    @Override
    public String getOr(@NotNull String defaultValue)
    {
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        String value = this.getSharedPreferences().getString(this.getKey(), defaultValue);
        // If getString ever yields null, this returns an empty string so that callers always get a
        // non-null result.
        return value != null ? value : "";
    }

    @Override
    public void putInternal(@NotNull String value)
    {
        // A direct null throws here; the base put first swaps null for the default.
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences.Editor editor = this.edit().putString(this.getKey(), value);
        Intrinsics.checkNotNullExpressionValue(editor, "edit().putString(key, value)");
        this.apply(editor);
    }

    public StringPrefField(@NotNull SharedPreferences sharedPreferences, @NotNull String key, @NotNull String defaultValue)
    {
        super(sharedPreferences, key, defaultValue);
        // A null default throws here, but only after the base constructor has stored it.
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
    }
}
