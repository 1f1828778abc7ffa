/*
 * Carries a pack's icon size and its PNG source, filled by Gson from height, width and png and
 * parcelled field by field.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model.gifPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Icon implements Parcelable {

    @SerializedName("height")
    private Integer height;
    @SerializedName("width")
    private Integer width;
    @SerializedName("png")
    private Png png;

    public Icon(Parcel in) {
        // Reads height, width, then png, the same order writeToParcel uses. png is rebuilt through
        // Png's CREATOR, found via the Png class loader, and a null value in any slot reads back
        // as null.
        height = ((Integer) in.readValue((Integer.class.getClassLoader())));
        width = ((Integer) in.readValue((Integer.class.getClassLoader())));
        png = ((Png) in.readValue((Png.class.getClassLoader())));
    }

    public Icon() {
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

    public Png getPng() {
        return png;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(height);
        dest.writeValue(width);
        dest.writeValue(png);
    }
}
