/*
 * Describes one GIF pack: id, name, description, a Banner, an Icon and the list of Gif entries.
 * Gson fills it from the pack JSON. The Parcel constructor and writeToParcel copy the same fields
 * in one fixed order, writing nested objects with their own CREATOR-based calls.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GifPack implements Parcelable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("banner")
    private Banner banner;
    @SerializedName("icon")
    private Icon icon;
    @SerializedName("gifs")
    private List<Gif> gifs = null;

    public GifPack() {

    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Banner getBanner() {
        return banner;
    }

    public Icon getIcon() {
        return icon;
    }

    public List<Gif> getGifs() {
        return gifs;
    }

    public GifPack(Parcel in) {
        // A leading flag byte stands in for the nullable id: 0 means null and no int follows, and
        // 1 means the next int is the id, so an id of 7 is written as byte 1 followed by int 7.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        name = in.readString();
        description = in.readString();
        banner = in.readParcelable(Banner.class.getClassLoader());
        icon = in.readParcelable(Icon.class.getClassLoader());
        // createTypedArrayList pairs with writeTypedList and builds each element through
        // Gif.CREATOR without reading a class name.
        gifs = in.createTypedArrayList(Gif.CREATOR);
    }

    public static final Creator<GifPack> CREATOR = new Creator<GifPack>() {
        @Override
        public GifPack createFromParcel(Parcel in) {
            return new GifPack(in);
        }

        @Override
        public GifPack[] newArray(int size) {
            return new GifPack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(name);
        dest.writeString(description);
        dest.writeParcelable(banner, flags);
        dest.writeParcelable(icon, flags);
        dest.writeTypedList(gifs);
    }
}
