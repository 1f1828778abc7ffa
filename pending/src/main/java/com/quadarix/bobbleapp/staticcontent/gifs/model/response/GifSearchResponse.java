package com.quadarix.bobbleapp.staticcontent.gifs.model.response;

import f.h.c.e0.b;

import java.util.List;

public class GifSearchResponse {

  // This is an array of all the GIFs returned
  @b("gifs")
  private List<GifItem> gifs = null;

  /**
   * Returns null, not an empty list, when the field was never filled.
   */
  public List<GifItem> getGifs() {
    return gifs;
  }
}
