/*
 * Holds a sticker's head layout data as Gson fills it from JSON: a head type, three color strings,
 * the original size and a Position. The class does no parsing or checking of its own. Color
 * strings reach callers exactly as sent, and any key missing from the JSON leaves its field null.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import com.google.gson.annotations.SerializedName;

public class CustomHeadDetails {
    @SerializedName("headType")
    private String headType;

    @SerializedName("highlightColor")
    private String highlightColor;

    /**
     * The sizes are boxed Integers, so a missing originalHeight or originalWidth stays null. A
     * caller that unboxes it without a null check will throw.
     */
    @SerializedName("originalHeight")
    private Integer originalHeight;

    @SerializedName("originalWidth")
    private Integer originalWidth;

    @SerializedName("position")
    private Position position;

    /**
     * The shade, highlight and main colors are raw strings, and no conversion to a color value
     * happens in this class.
     */
    @SerializedName("shadeColor")
    private String shadeColor;

    @SerializedName("mainColor")
    private String mainColor;

    public String getHeadType() {
        return headType;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    public Integer getOriginalHeight() {
        return originalHeight;
    }

    public Integer getOriginalWidth() {
        return originalWidth;
    }

    public Position getPosition() {
        return position;
    }

    public String getShadeColor() {
        return shadeColor;
    }

    public String getMainColor() {
        return mainColor;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }

    public void setHighlightColor(String highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setOriginalHeight(Integer originalHeight) {
        this.originalHeight = originalHeight;
    }

    public void setOriginalWidth(Integer originalWidth) {
        this.originalWidth = originalWidth;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setShadeColor(String shadeColor) {
        this.shadeColor = shadeColor;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }
}
