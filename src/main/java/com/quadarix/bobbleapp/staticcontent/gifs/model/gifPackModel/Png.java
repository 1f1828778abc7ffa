/*
 * Holds the URL of a PNG image, as nested inside Icon, and copies that single string through a
 * Parcel in both directions.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Png implements Parcelable {

    @SerializedName("url")
    private String url;

    /**
     * Reads the only value writeToParcel writes, so the two must change together; readValue
     * returns null when null was written.
     */
    public Png(Parcel in) {
        url = ((String) in.readValue((String.class.getClassLoader())));
    }

    public Png() {
    }

    public static final Creator<Png> CREATOR = new Creator<Png>() {
        @Override
        public Png createFromParcel(Parcel in) {
            return new Png(in);
        }

        @Override
        public Png[] newArray(int size) {
            return new Png[size];
        }
    };

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(url);
    }
}
