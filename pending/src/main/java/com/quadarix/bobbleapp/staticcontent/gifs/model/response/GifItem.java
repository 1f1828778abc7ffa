package com.quadarix.bobbleapp.staticcontent.gifs.model.response;

import f.h.c.e0.b;

/**
 * Any nested object may be null. Check getFixedWidthTiny, getFixedWidthSmall and getAnalytics
 * before reading their fields.
 */
public class GifItem {


    @b("gifId")
    private String gifId;

    @b("fixedWidthTiny")
    private FixedWidthTinyInfo fixedWidthTiny;

    @b("fixedWidthSmall")
    private FixedWidthSmallInfo fixedWidthSmall;

    @b("provider")
    private String provider;

    @b("url")
    private String url;

    @b("analytics")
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
