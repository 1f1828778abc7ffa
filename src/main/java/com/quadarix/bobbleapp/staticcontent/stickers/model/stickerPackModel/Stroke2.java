/*
 * Holds the second text stroke's color string and width, which Gson fills from JSON. The class is
 * Parcelable so it can travel inside CustomTextDetails. Its Parcel layout matches Stroke1: the
 * color string, then a flag byte, then the width only when the flag is 1. The constructor reads
 * the same sequence, so the two methods change together.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Stroke2 implements Parcelable {

    public static final Creator<Stroke2> CREATOR = new Creator<Stroke2>() {
        @Override
        public Stroke2 createFromParcel(Parcel in) {
            return new Stroke2(in);
        }

        @Override
        public Stroke2[] newArray(int size) {
            return new Stroke2[size];
        }
    };

    @SerializedName("color")
    private String color;

    @SerializedName("width")
    private Integer width;

    public Stroke2(Parcel in) {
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
        // For example, a color with width 2 writes the string, then 1, then 2. A null width writes
        // only the string and 0, and it reads back as null.
        if (width == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(width);
        }
    }
}
