/*
 * Describes the medium fixed-width rendition of a sticker as Gson maps it from JSON: the pixel
 * height and width plus one holder each for the JPG, PNG and WebP links. There is no logic beyond
 * the accessors, and any key absent from the JSON leaves its field null, including the boxed
 * sizes.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import com.google.gson.annotations.SerializedName;

public class FixedWidthMedium {

    @SerializedName("height")
    private Integer height;

    @SerializedName("jpg")
    private Jpg_ jpg;

    @SerializedName("png")
    private Png_ png;

    @SerializedName("webp")
    private Webp_ webp;

    @SerializedName("width")
    private Integer width;

    public Integer getHeight() {
        return height;
    }

    public Jpg_ getJpg() {
        return jpg;
    }

    public Png_ getPng() {
        return png;
    }

    public Webp_ getWebp() {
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

    public void setPng(Png_ png) {
        this.png = png;
    }

    public void setWebp(Webp_ webp) {
        this.webp = webp;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
