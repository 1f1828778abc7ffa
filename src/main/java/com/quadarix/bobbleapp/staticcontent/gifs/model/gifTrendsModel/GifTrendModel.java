package com.quadarix.bobbleapp.staticcontent.gifs.model.gifTrendsModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Trending search terms of the GIF store ({"trends":[{"term":…}]}).
 */
public class GifTrendModel {

    @SerializedName("trends")
    private List<Trend> trends;

    public List<Trend> getTrends() {
        return trends;
    }

    /**
     * One trending search term.
     */
    public static class Trend {

        @SerializedName("term")
        private String term;

        public String getTerm() {
            return term;
        }
    }
}
