package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Banner image of a sticker pack; in a Parcel only the jpg URL travels.
 */
public class Banner implements Parcelable {

    @SerializedName("jpg")
    private Jpg_ jpg;

    public Banner() {
    }

    protected Banner(Parcel in) {
        String url = in.readString();
        if (url != null) {
            jpg = new Jpg_();
            jpg.setUrl(url);
        }
    }

    public Jpg_ getJpg() {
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
        dest.writeString(jpg == null ? null : jpg.getUrl());
    }
}
