package com.quadarix.bobbleapp.staticcontent.stickers.model.trendsModel;

import com.google.gson.annotations.SerializedName;

/**
 * One trending search keyword.
 */
public class Trends {

    @SerializedName("keyword")
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
