/*
 * Holds the position block of a pop text style as read by Gson, with equality and hash based only
 * on that position.
 */
package com.quadarix.bobbleapp.poptext.model;

import app.helpers.AppUtils;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class CustomTextDetails2 {
    @SerializedName("position")
    private Position3 position;

    public final Position3 getPosition() {
        return this.position;
    }

    /**
     * A null position hashes to 0.
     */
    public int hashCode() {
        Position3 position3 = this.position;
        if (position3 != null) {
            return position3.hashCode();
        }
        return 0;
    }

    public String toString() {
        StringBuilder builder = AppUtils.startBuilder("CustomTextDetails(position=");
        builder.append(this.position);
        builder.append(")");
        return builder.toString();
    }

    /**
     * Uses a null-safe comparison, so two instances that both lack a position are equal. toString
     * labels the object "CustomTextDetails".
     */
    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof CustomTextDetails2) && Intrinsics.areEqual(this.position, ((CustomTextDetails2) other).position);
        }
        return true;
    }
}
