/*
 * Has the same shape as the medium rendition but for the tiny size, and Gson fills it from JSON.
 * Its PNG and WebP fields use the Parcelable Png and Webp types, while the JPG field uses the
 * plain Jpg_ model. Only the PNG and WebP holders can therefore be written to a Parcel on their
 * own.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import com.google.gson.annotations.SerializedName;

public class FixedWidthTiny {

    @SerializedName("height")
    private Integer height;

    @SerializedName("jpg")
    private Jpg_ jpg;

    @SerializedName("png")
    private Png png;

    @SerializedName("webp")
    private Webp webp;

    @SerializedName("width")
    private Integer width;

    public Integer getHeight() {
        return height;
    }

    public Jpg_ getJpg() {
        return jpg;
    }

    public Png getPng() {
        return png;
    }

    public Webp getWebp() {
        return webp;
    }

    public Integer getWidth() {
        return width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setJpg(Jpg_ jpg) {
        this.jpg = jpg;
    }

    public void setPng(Png png) {
        this.png = png;
    }

    public void setWebp(Webp webp) {
        this.webp = webp;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
