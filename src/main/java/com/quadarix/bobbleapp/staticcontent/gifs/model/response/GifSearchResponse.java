package com.quadarix.bobbleapp.staticcontent.gifs.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GifSearchResponse {

  // This is an array of all the GIFs returned
  @SerializedName("gifs")
  private List<GifItem> gifs = null;

  /**
   * Returns null, not an empty list, when the field was never filled.
   */
  public List<GifItem> getGifs() {
    return gifs;
  }
}
