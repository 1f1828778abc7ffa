/*
 * Describes one GIF from a search response: a string gifId, tiny and small renditions, provider,
 * source URL and analytics links. Gson fills it, and the getters expose each part as read, with
 * absent keys left null.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model.response;

import com.google.gson.annotations.SerializedName;

public class GifItem {


    @SerializedName("gifId")
    private String gifId;

    @SerializedName("fixedWidthTiny")
    private FixedWidthTinyInfo fixedWidthTiny;

    @SerializedName("fixedWidthSmall")
    private FixedWidthSmallInfo fixedWidthSmall;

    @SerializedName("provider")
    private String provider;

    @SerializedName("url")
    private String url;

    @SerializedName("analytics")
    private Analytics analytics;

    public String getGifId() {
        return gifId;
    }

    public FixedWidthTinyInfo getFixedWidthTiny() {
        return fixedWidthTiny;
    }

    public FixedWidthSmallInfo getFixedWidthSmall() {
        return fixedWidthSmall;
    }

    public String getProvider() {
        return provider;
    }

    public String getUrl() {
        return url;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

}
