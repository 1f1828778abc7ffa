package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import com.google.gson.annotations.SerializedName;

/**
 * Place of the watermark as fractions of the sticker's size.
 */
public class Position2 {

    @SerializedName("x")
    private Float x;

    @SerializedName("y")
    private Float y;

    @SerializedName("width")
    private Float width;

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    public Float getWidth() {
        return width;
    }
}
