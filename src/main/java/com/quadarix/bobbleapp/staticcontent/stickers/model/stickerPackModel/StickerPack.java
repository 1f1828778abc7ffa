package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A sticker pack of the store. Only id, name, description, banner and icon travel in a Parcel;
 * the stickers are fetched again where the pack is opened.
 */
public class StickerPack implements Parcelable {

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
    @SerializedName("stickers")
    private List<Sticker> stickers = null;
    @SerializedName("isHeadSupported")
    private boolean isHeadSupported;

    public StickerPack() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    /** Whether the pack's stickers can carry the user's head (false when the JSON omits it). */
    public boolean isHeadSupported() {
        return isHeadSupported;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    protected StickerPack(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        name = in.readString();
        description = in.readString();
        banner = in.readParcelable(Banner.class.getClassLoader());
        icon = in.readParcelable(Icon.class.getClassLoader());
        isHeadSupported = in.readByte() != 0;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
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
        dest.writeByte((byte) (isHeadSupported ? 1 : 0));
    }
}
