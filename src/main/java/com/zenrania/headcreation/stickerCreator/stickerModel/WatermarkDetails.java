/*
 * Mutable holder for a watermark: a URL, boxed Float x, y and width, and a flag that says whether
 * the watermark is enabled.
 */
package com.zenrania.headcreation.stickerCreator.stickerModel;

public class WatermarkDetails {
    /**
     * url is public as well as having accessors, so code can change it directly without going
     * through setUrl.
     */
    public String url;
    private Float x;
    private Float y;
    /**
     * Only a width is stored, with no height field.
     */
    private Float width;
    private boolean enableWatermark;

    public WatermarkDetails(String url, Float x, Float y, Float width, boolean enableWatermark) {
        this.url = url;
        this.x = x;
        this.y = y;
        this.width = width;
        this.enableWatermark = enableWatermark;
    }

    public String getUrl() {
        return url;
    }

    public Float getWidth() {
        return width;
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }

    public boolean isEnableWatermark() {
        return enableWatermark;
    }

    public void setEnableWatermark(boolean enableWatermark) {
        this.enableWatermark = enableWatermark;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public void setY(Float y) {
        this.y = y;
    }

    /**
     * This constructor leaves url, x, y and width null and enableWatermark false.
     */
    public WatermarkDetails() {
    }
}
