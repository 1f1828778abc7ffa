package com.quadarix.bobbleapp.staticcontent.gifs.model.response;

import f.h.c.e0.b;

/**
 * Integer fields, so getWidth and getHeight can return null rather than 0.
 */
public class FixedWidthTinyInfo {

    @b("width")
    private Integer width;
    @b("height")
    private Integer height;
    @b("gif")
    private TinyGifSource gif;

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public TinyGifSource getGif() {
        return gif;
    }

}
