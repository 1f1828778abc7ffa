package com.quadarix.bobbleapp.staticcontent.gifs.model.response;

import f.h.c.e0.b;

/**
 * Width and height are Integer, not int, so each getter may return null.
 */
public class FixedWidthSmallInfo {

    @b("width")
    private Integer width;

    @b("height")
    private Integer height;

    @b("gif")
    private SmallGifSource gif;

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public SmallGifSource getGif() {
        return gif;
    }
}
