/*
 * Carries the small fixed-width rendition of a pack GIF: its height, width and a Gif_ holding the
 * URL. Gson fills it from JSON, and the Parcel constructor and writeToParcel pass the same three
 * values in the same order.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FixedWidthSmall implements Parcelable {

    @SerializedName("height")
    private Integer height;
    @SerializedName("width")
    private Integer width;
    @SerializedName("gif")
    private Gif_ gif;

    /**
     * The reads must stay in the order height, width, gif to match writeToParcel. Moving gif ahead
     * of an Integer read would cast a value to the wrong type and throw ClassCastException, while
     * swapping height and width would silently exchange them.
     */
    public FixedWidthSmall(Parcel in) {
        height = ((Integer) in.readValue((Integer.class.getClassLoader())));
        width = ((Integer) in.readValue((Integer.class.getClassLoader())));
        gif = ((Gif_) in.readValue((Gif_.class.getClassLoader())));
    }

    public FixedWidthSmall() {
    }

    public static final Creator<FixedWidthSmall> CREATOR = new Creator<FixedWidthSmall>() {
        @Override
        public FixedWidthSmall createFromParcel(Parcel in) {
            return new FixedWidthSmall(in);
        }

        @Override
        public FixedWidthSmall[] newArray(int size) {
            return new FixedWidthSmall[size];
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
