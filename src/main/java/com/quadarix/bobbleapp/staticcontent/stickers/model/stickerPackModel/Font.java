package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Font of a sticker's text: the font file URL, its colour and size.
 */
public class Font implements Serializable {

    @SerializedName("url")
    private String url;

    @SerializedName("color")
    private String color;

    @SerializedName("size")
    private Integer size;

    public String getUrl() {
        return url;
    }

    public String getColor() {
        return color;
    }

    public Integer getSize() {
        return size;
    }
}
