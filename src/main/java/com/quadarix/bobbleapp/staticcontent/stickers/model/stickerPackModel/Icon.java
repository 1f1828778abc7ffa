package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Icon image of a sticker pack.
 */
public class Icon implements Parcelable {

    @SerializedName("png")
    private Png png;

    public Icon() {
    }

    protected Icon(Parcel in) {
        png = in.readParcelable(Png.class.getClassLoader());
    }

    public Png getPng() {
        return png;
    }

    public static final Creator<Icon> CREATOR = new Creator<Icon>() {
        @Override
        public Icon createFromParcel(Parcel in) {
            return new Icon(in);
        }

        @Override
        public Icon[] newArray(int size) {
            return new Icon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(png, flags);
    }
}
