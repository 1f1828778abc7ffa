/*
 * Holds a pop text rectangle read by Gson: the JSON keys "x" and "y" go into offsetX and offsetY,
 * alongside width and height. All four are ints that stay 0 when a key is absent, and equality and
 * hash compare all four by value.
 */
package com.quadarix.bobbleapp.poptext.model;

import app.helpers.AppUtils;
import com.google.gson.annotations.SerializedName;

public final class Position3 {
    @SerializedName("height")
    private int height;
    @SerializedName("width")
    private int width;
    @SerializedName("x")
    private int offsetX;
    @SerializedName("y")
    private int offsetY;

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * For example, x=1, y=2, width=3 and height=4 give ((1*31+2)*31+3)*31+4 = 31810. Large values
     * wrap around silently in int arithmetic.
     */
    public int hashCode() {
        return ((this.offsetX * 31 + this.offsetY) * 31 + this.width) * 31 + this.height;
    }

    /**
     * Prints with the label "Position" and uses "x" and "y" for the offsets.
     */
    public String toString() {
        return AppUtils.appendIntAndString(AppUtils.startBuilder("Position(x=").append(this.offsetX).append(", y=").append(this.offsetY).append(", width=").append(this.width).append(", height="), this.height, ")");
    }

    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof Position3) && this.offsetX == ((Position3) other).offsetX && this.offsetY == ((Position3) other).offsetY && this.width == ((Position3) other).width && this.height == ((Position3) other).height;
        }
        return true;
    }
}
