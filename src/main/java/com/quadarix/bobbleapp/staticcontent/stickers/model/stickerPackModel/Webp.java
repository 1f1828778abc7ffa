/*
 * Holds a WebP rendition's url and withoutTextURL strings. Gson fills them from JSON, and the
 * class is Parcelable so the values can be passed between Android components. In a Parcel they are
 * just the two strings in order, written by writeToParcel and read back by the constructor through
 * CREATOR.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Webp implements Parcelable {

    /**
     * Android uses this creator when it reads a Webp as a Parcelable or builds an array of them,
     * and it delegates to the Parcel constructor.
     */
    public static final Creator<Webp> CREATOR = new Creator<Webp>() {
        @Override
        public Webp createFromParcel(Parcel in) {
            return new Webp(in);
        }

        @Override
        public Webp[] newArray(int size) {
            return new Webp[size];
        }
    };

    @SerializedName("url")
    private String url;

    @SerializedName("withoutTextURL")
    private String withoutTextURL;

    /**
     * Reads back exactly what writeToParcel writes, which is two strings in order. Change the two
     * methods together, or later reads pick up shifted data.
     */
    public Webp(Parcel in) {
        url = in.readString();
        withoutTextURL = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getWithoutTextURL() {
        return withoutTextURL;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWithoutTextURL(String withoutTextURL) {
        this.withoutTextURL = withoutTextURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so a missing link comes back
        // as null.
        dest.writeString(url);
        dest.writeString(withoutTextURL);
    }
}
