/*
 * Holds the first of a style's three strokes as Gson reads it: a color string and an int width,
 * compared by value.
 */
package com.quadarix.bobbleapp.poptext.model;

import app.helpers.AppUtils;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class Stroke12 {
    @SerializedName("color")
    private String color;
    @SerializedName("width")
    private int width;

    public final String getColor() {
        return this.color;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Multiplies the color hash (0 for null) by 31 and adds the width. For example, a null color
     * with width 3 gives 3.
     */
    public int hashCode() {
        String color = this.color;
        return (color != null ? color.hashCode() : 0) * 31 + this.width;
    }

    public String toString() {
        return AppUtils.appendIntAndString(AppUtils.startBuilder("Stroke1(color=").append(this.color).append(", width="), this.width, ")");
    }

    /**
     * Compares the color null-safely and the width with ==. toString labels the object "Stroke1".
     */
    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof Stroke12) && Intrinsics.areEqual(this.color, ((Stroke12) other).color) && this.width == ((Stroke12) other).width;
        }
        return true;
    }
}
