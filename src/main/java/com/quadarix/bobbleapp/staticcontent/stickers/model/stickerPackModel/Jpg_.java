/*
 * Holds two JPG link strings that Gson reads for a rendition, url and withoutTextURL, with no
 * checks or parsing. A key missing from the JSON leaves its field null.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import com.google.gson.annotations.SerializedName;

public class Jpg_ {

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

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWithoutTextURL(String withoutTextURL) {
        this.withoutTextURL = withoutTextURL;
    }
}
