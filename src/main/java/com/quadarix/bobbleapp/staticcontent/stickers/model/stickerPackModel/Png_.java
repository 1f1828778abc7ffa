/*
 * A plain Gson model that holds the same url and withoutTextURL strings as Png. It does not
 * implement Parcelable, so it cannot be written to a Parcel by itself.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model.stickerPackModel;

import com.google.gson.annotations.SerializedName;

public class Png_ {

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
