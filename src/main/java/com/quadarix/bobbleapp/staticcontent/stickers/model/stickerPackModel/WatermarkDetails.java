/*
 * Holds a watermark's Position2 and its link string. The fields have no SerializedName, so Gson
 * maps the JSON keys position and url straight to these public fields.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

public class WatermarkDetails {
    public Position2 position;
    public String url;

    public Position2 getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }

    public void setPosition(Position2 position) {
        this.position = position;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
