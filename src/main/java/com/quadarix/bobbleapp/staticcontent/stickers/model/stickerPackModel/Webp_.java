package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import com.google.gson.annotations.SerializedName;

/**
 * WebP rendition of FixedWidthMedium: the image URL and the one without text.
 */
public class Webp_ {

    @SerializedName("url")
    private String url;

    @SerializedName("withoutTextURL")
    private String withoutTextURL;

    public String getUrl() {
        return url;
    }

    public String getWithoutTextURL() {
        return withoutTextURL;
    }
}
