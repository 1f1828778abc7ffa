/*
 * Carries the tiny fixed-width rendition of a pack GIF and is built the same way as the small one.
 * It holds the height, the width and a Gif_ with the URL, read from JSON by Gson and copied across
 * a Parcel in one fixed order.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FixedWidthTiny implements Parcelable {

    @SerializedName("height")
    private Integer height;
    @SerializedName("width")
    private Integer width;
    @SerializedName("gif")
    private Gif_ gif;

    /**
     * Reads back height, width, then gif. readValue rebuilds the Gif_ through its CREATOR using
     * the class loader given, and a null written on the other side reads back as null.
     */
    public FixedWidthTiny(Parcel in) {
        height = ((Integer) in.readValue((Integer.class.getClassLoader())));
        width = ((Integer) in.readValue((Integer.class.getClassLoader())));
        gif = ((Gif_) in.readValue((Gif_.class.getClassLoader())));
    }

    public FixedWidthTiny() {
    }

    public static final Creator<FixedWidthTiny> CREATOR = new Creator<FixedWidthTiny>() {
        @Override
        public FixedWidthTiny createFromParcel(Parcel in) {
            return new FixedWidthTiny(in);
        }

        @Override
        public FixedWidthTiny[] newArray(int size) {
            return new FixedWidthTiny[size];
        }
    };

    public Integer getHeight() {
        return height;
    }

    public Integer getWidth() {
        return width;
    }

    public Gif_ getGif() {
        return gif;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(height);
        dest.writeValue(width);
        dest.writeValue(gif);
    }
}
