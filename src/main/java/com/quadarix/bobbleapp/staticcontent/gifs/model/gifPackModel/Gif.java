/*
 * Describes one GIF in a pack: numeric id, provider, source URL and two sized renditions, tiny and
 * small, each holding its own Gif_ URL. Gson fills it from the pack JSON, and GifPack parcels a
 * list of these through CREATOR. hasId tells callers whether the id is usable. Four shared
 * constants supply ready-made instances with every field unset.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Gif implements Parcelable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("provider")
    private String provider;
    @SerializedName("url")
    private String url;
    @SerializedName("fixedWidthTiny")
    private FixedWidthTiny fixedWidthTiny;
    @SerializedName("fixedWidthSmall")
    private FixedWidthSmall fixedWidthSmall;

    /**
     * Reads id, provider, url, fixedWidthTiny and fixedWidthSmall in the order writeToParcel writes them. Any
     * newly parcelled field must take the same slot on both sides.
     */
    public Gif(Parcel in) {
        id = ((Integer) in.readValue((Integer.class.getClassLoader())));
        // provider and url go through readString to match writeString on the other side, while the
        // nested objects use readValue, so both sides must use the same method for each slot.
        provider = in.readString();
        url = in.readString();
        fixedWidthTiny = ((FixedWidthTiny) in.readValue((FixedWidthTiny.class.getClassLoader())));
        fixedWidthSmall = ((FixedWidthSmall) in.readValue((FixedWidthSmall.class.getClassLoader())));
    }

    public Gif() {
    }

    public static final Creator<Gif> CREATOR = new Creator<Gif>() {
        @Override
        public Gif createFromParcel(Parcel in) {
            return new Gif(in);
        }

        @Override
        public Gif[] newArray(int size) {
            return new Gif[size];
        }
    };

    public String getProvider() {
        return provider;
    }

    public String getUrl() {
        return url;
    }

    public Integer getId() {
        return id;
    }

    public FixedWidthTiny getFixedWidthTiny() {
        return fixedWidthTiny;
    }

    public FixedWidthSmall getFixedWidthSmall() {
        return fixedWidthSmall;
    }

    /**
     * Treats a missing id and any id of 0 or below alike: null gives false, 0 gives false, and 12
     * gives true.
     */
    public boolean hasId() {
        return this.id != null && this.id > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(provider);
        dest.writeString(url);
        dest.writeValue(fixedWidthTiny);
        dest.writeValue(fixedWidthSmall);
    }

    /**
     * Each constant is a separate no-argument Gif with all fields null, so hasId is false for
     * every one of them.
     */
    public static final Gif EMPTY = new Gif();
    public static final Gif PLACEHOLDER = new Gif();
    public static final Gif FALLBACK = new Gif();
    public static final Gif DEFAULT_GIF = new Gif();
}
