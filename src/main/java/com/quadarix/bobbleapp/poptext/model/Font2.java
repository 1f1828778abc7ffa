/*
 * Holds a pop text font read by Gson, a color string and a URL, compared by value; either field
 * may be null when the JSON key is absent.
 */
package com.quadarix.bobbleapp.poptext.model;

import app.helpers.AppUtils;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class Font2 {
    @SerializedName("color")
    private String color;
    @SerializedName("url")
    private String url;

    public final String getColor() {
        return this.color;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Combines the color hash times 31 with the URL hash, with 0 for a null field. For example, a
     * null color and a null URL give 0.
     */
    public int hashCode() {
        String color = this.color;
        int result = (color != null ? color.hashCode() : 0) * 31;
        String url = this.url;
        return result + (url != null ? url.hashCode() : 0);
    }

    public String toString() {
        return AppUtils.appendTwoStrings(AppUtils.startBuilder("Font(color=").append(this.color).append(", url="), this.url, ")");
    }

    /**
     * Both fields are compared null-safely, so null equals null.
     */
    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof Font2) && Intrinsics.areEqual(this.color, ((Font2) other).color) && Intrinsics.areEqual(this.url, ((Font2) other).url);
        }
        return true;
    }
}
