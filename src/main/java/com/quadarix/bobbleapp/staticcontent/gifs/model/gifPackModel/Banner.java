/*
 * Carries a pack's banner image size and its JPG source. Gson fills it from the height, width and
 * jpg keys, and it passes between Android components as a Parcelable.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Banner implements Parcelable {

    @SerializedName("height")
    private Integer height;
    @SerializedName("width")
    private Integer width;
    @SerializedName("jpg")
    private Jpg jpg;

    /**
     * Reads height, width and jpg in the same order writeToParcel writes them; readValue restores
     * each value with the type it was written with, so null fields come back as null.
     */
    public Banner(Parcel in) {
        height = ((Integer) in.readValue((Integer.class.getClassLoader())));
        width = ((Integer) in.readValue((Integer.class.getClassLoader())));
        jpg = ((Jpg) in.readValue((Jpg.class.getClassLoader())));
    }

    public Banner() {
    }

    public Jpg getJpg() {
        return jpg;
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(height);
        dest.writeValue(width);
        dest.writeValue(jpg);
    }
}
