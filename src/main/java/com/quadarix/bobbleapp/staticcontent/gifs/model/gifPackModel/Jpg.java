/*
 * Holds the URL of a JPG image, as nested inside Banner, and copies that single string through a
 * Parcel in both directions.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Jpg implements Parcelable {

    @SerializedName("url")
    private String url;

    public Jpg(Parcel in) {
        // Pairs with writeValue, whose type tag lets a null url survive the round trip as null;
        // the two sides must change together.
        url = ((String) in.readValue((String.class.getClassLoader())));
    }

    public Jpg() {
    }

    public static final Creator<Jpg> CREATOR = new Creator<Jpg>() {
        @Override
        public Jpg createFromParcel(Parcel in) {
            return new Jpg(in);
        }

        @Override
        public Jpg[] newArray(int size) {
            return new Jpg[size];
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
