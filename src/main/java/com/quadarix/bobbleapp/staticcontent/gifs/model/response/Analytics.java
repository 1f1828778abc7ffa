/*
 * Holds the impression and share tracking URLs of a search result, read by Gson from the
 * impressionURL and shareURL keys.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model.response;

import com.google.gson.annotations.SerializedName;

public class Analytics {


    @SerializedName("impressionURL")
    private String impressionUrl;
    @SerializedName("shareURL")
    private String shareUrl;

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

}
