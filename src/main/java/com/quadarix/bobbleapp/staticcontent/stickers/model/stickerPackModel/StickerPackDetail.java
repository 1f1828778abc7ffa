/*
 * Wraps a single StickerPack under the JSON key stickerPack and makes the wrapper Parcelable.
 * Writing hands the whole pack to writeParcelable, which stores its class name and then its data.
 * The Parcel constructor reads it back using StickerPack's class loader. A null pack is written as
 * null and read back as null, so an empty wrapper survives the round trip.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StickerPackDetail implements Parcelable {

    public static final Creator<StickerPackDetail> CREATOR = new Creator<StickerPackDetail>() {
        @Override
        public StickerPackDetail createFromParcel(Parcel in) {
            return new StickerPackDetail(in);
        }

        @Override
        public StickerPackDetail[] newArray(int size) {
            return new StickerPackDetail[size];
        }
    };

    @SerializedName("stickerPack")
    private StickerPack stickerPack;

    public StickerPackDetail(Parcel in) {
        stickerPack = in.readParcelable(StickerPack.class.getClassLoader());
    }

    public StickerPack getStickerPack() {
        return stickerPack;
    }

    public void setStickerPack(StickerPack stickerPack) {
        this.stickerPack = stickerPack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(stickerPack, flags);
    }
}
