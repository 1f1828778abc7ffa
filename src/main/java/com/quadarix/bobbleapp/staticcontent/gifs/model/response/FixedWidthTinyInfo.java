/*
 * Maps a search result's tiny rendition from JSON into width, height and a TinyGifSource with the
 * URL; Gson leaves any missing key null.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model.response;

import com.google.gson.annotations.SerializedName;

public class FixedWidthTinyInfo {

    @SerializedName("width")
    private Integer width;
    @SerializedName("height")
    private Integer height;
    @SerializedName("gif")
    private TinyGifSource gif;

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public TinyGifSource getGif() {
        return gif;
    }

}
