/*
 * Maps a search result's small rendition from JSON into its width, its height and a SmallGifSource
 * holding the URL. Unlike the pack model, it is read only by Gson and is not Parcelable.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model.response;

import com.google.gson.annotations.SerializedName;

public class FixedWidthSmallInfo {

    @SerializedName("width")
    private Integer width;

    @SerializedName("height")
    private Integer height;

    @SerializedName("gif")
    private SmallGifSource gif;

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public SmallGifSource getGif() {
        return gif;
    }
}
