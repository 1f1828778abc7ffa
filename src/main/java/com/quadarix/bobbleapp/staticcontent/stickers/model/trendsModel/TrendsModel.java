package com.quadarix.bobbleapp.staticcontent.stickers.model.trendsModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Trending search keywords of the sticker store ({"trends":[{"keyword":…}]}), also kept per time
 * of day by the search prefs.
 */
public class TrendsModel {

    @SerializedName("trends")
    private List<Trends> trends;

    public List<Trends> getTrends() {
        return trends;
    }

    public void setTrends(List<Trends> trends) {
        this.trends = trends;
    }
}
