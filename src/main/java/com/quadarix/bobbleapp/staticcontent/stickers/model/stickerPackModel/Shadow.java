package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Text shadow: offset, blur radius, colour, and the BlurMaskFilter.Blur name in type.
 */
public class Shadow implements Serializable {

    @SerializedName("x")
    private Integer x;

    @SerializedName("y")
    private Integer y;

    @SerializedName("radius")
    private Integer radius;

    @SerializedName("color")
    private String color;

    @SerializedName("type")
    private String type;

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    public Integer getRadius() {
        return radius;
    }

    public String getColor() {
        return color;
    }

    public String getType() {
        return type;
    }
}
