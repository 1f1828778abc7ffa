/*
 * Holds the list of sticker packs that Gson reads under the key stickerPacks, and lets the list
 * pass through a Parcel. writeTypedList writes the size and then each pack in order. The
 * constructor rebuilds the packs with StickerPack.CREATOR in the same order, so the list order is
 * kept.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickerPackModel implements Parcelable {

    public static final Creator<StickerPackModel> CREATOR = new Creator<StickerPackModel>() {
        @Override
        public StickerPackModel createFromParcel(Parcel in) {
            return new StickerPackModel(in);
        }

        @Override
        public StickerPackModel[] newArray(int size) {
            return new StickerPackModel[size];
        }
    };

    @SerializedName("stickerPacks")
    private List<StickerPack> stickerPacks = null;

    public StickerPackModel(Parcel in) {
        stickerPacks = in.createTypedArrayList(StickerPack.CREATOR);
    }

    public List<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    public void setStickerPacks(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as size -1, which createTypedArrayList turns back into null
        // rather than into an empty list.
        dest.writeTypedList(stickerPacks);
    }
}
