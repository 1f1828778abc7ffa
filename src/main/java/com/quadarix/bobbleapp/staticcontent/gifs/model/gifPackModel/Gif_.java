/*
 * Holds the URL of a sized GIF rendition, as used by FixedWidthTiny and FixedWidthSmall.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Gif_ implements Parcelable {

    @SerializedName("url")
    private String url;

    public Gif_(Parcel in) {
        // readValue pairs with writeValue, which tags the value's type, so a null url is written
        // as a null tag and reads back as null.
        url = ((String) in.readValue((String.class.getClassLoader())));
    }

    public Gif_() {
    }

    public static final Creator<Gif_> CREATOR = new Creator<Gif_>() {
        @Override
        public Gif_ createFromParcel(Parcel in) {
            return new Gif_(in);
        }

        @Override
        public Gif_[] newArray(int size) {
            return new Gif_[size];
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
