/*
 * Holds the URL of a search result's small rendition, read by Gson from the url key.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model.response;

import com.google.gson.annotations.SerializedName;

public class SmallGifSource {
  @SerializedName("url")
  private String url;

  public String getUrl() {
    return url;
  }
}
