/*
 * Holds one text stroke's color string and width, which Gson fills from JSON. The class is
 * Parcelable so it can travel inside CustomTextDetails. In a Parcel it is the color string, then a
 * flag byte, then the width only when the flag is 1. The constructor reads the same sequence, so
 * the two methods must change together.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Stroke1 implements Parcelable {

    public static final Creator<Stroke1> CREATOR = new Creator<Stroke1>() {
        @Override
        public Stroke1 createFromParcel(Parcel in) {
            return new Stroke1(in);
        }

        @Override
        public Stroke1[] newArray(int size) {
            return new Stroke1[size];
        }
    };

    @SerializedName("color")
    private String color;

    @SerializedName("width")
    private Integer width;

    public Stroke1(Parcel in) {
        color = in.readString();
        if (in.readByte() == 0) {
            width = null;
        } else {
            width = in.readInt();
        }
    }

    public String getColor() {
        return color;
    }

    public Integer getWidth() {
        return width;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        // For example, a color with width 4 writes the string, then 1, then 4. With no width it
        // writes the string and then 0, and the reader sets width to null instead of unboxing.
        if (width == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(width);
        }
    }
}
