package com.quadarix.bobbleapp.staticcontent.gifs.model.response;

import f.h.c.e0.b;

/**
 * Holds a single URL string; getUrl returns null when none was set.
 */
public class TinyGifSource {

    @b("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
