/*
 * Wraps the list of GifPack objects found under the gifPacks JSON key and lets that list travel in
 * a Parcel.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GifPackModel implements Parcelable {

    @SerializedName("gifPacks")
    private List<GifPack> gifPacks = null;

    public GifPackModel(Parcel in) {
        // readList adds into the list it is given, so a fresh ArrayList is created first.
        // writeList on the other side stores each pack with its class name, which the GifPack
        // class loader resolves here.
        gifPacks = new ArrayList<>();
        in.readList(gifPacks, GifPack.class.getClassLoader());
    }

    public GifPackModel() {
    }

    public static final Creator<GifPackModel> CREATOR = new Creator<GifPackModel>() {
        @Override
        public GifPackModel createFromParcel(Parcel in) {
            return new GifPackModel(in);
        }

        @Override
        public GifPackModel[] newArray(int size) {
            return new GifPackModel[size];
        }
    };

    public List<GifPack> getGifPacks() {
        return gifPacks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(gifPacks);
    }
}
