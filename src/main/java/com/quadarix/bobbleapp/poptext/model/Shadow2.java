/*
 * Holds a pop text shadow read by Gson: a color string, a radius and "x"/"y" offsets. The ints
 * default to 0 and the color to null when a key is absent, and all four fields form its value
 * equality.
 */
package com.quadarix.bobbleapp.poptext.model;

import app.helpers.AppUtils;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class Shadow2 {
    @SerializedName("color")
    private String color;
    @SerializedName("radius")
    private int radius;
    @SerializedName("x")
    private int offsetX;
    @SerializedName("y")
    private int offsetY;

    public final String getColor() {
        return this.color;
    }

    public final int getRadius() {
        return this.radius;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    /**
     * For example, a null color, radius 2, x 1 and y 1 give ((0*31+2)*31+1)*31+1 = 1954.
     */
    public int hashCode() {
        String color = this.color;
        return (((color != null ? color.hashCode() : 0) * 31 + this.radius) * 31 + this.offsetX) * 31 + this.offsetY;
    }

    public String toString() {
        return AppUtils.appendIntAndString(AppUtils.startBuilder("Shadow(color=").append(this.color).append(", radius=").append(this.radius).append(", x=").append(this.offsetX).append(", y="), this.offsetY, ")");
    }

    /**
     * The color is compared null-safely and the three ints with ==. toString labels the object
     * "Shadow".
     */
    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof Shadow2) && Intrinsics.areEqual(this.color, ((Shadow2) other).color) && this.radius == ((Shadow2) other).radius && this.offsetX == ((Shadow2) other).offsetX && this.offsetY == ((Shadow2) other).offsetY;
        }
        return true;
    }
}
