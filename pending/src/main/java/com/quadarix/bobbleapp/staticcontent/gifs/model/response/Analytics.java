package com.quadarix.bobbleapp.staticcontent.gifs.model.response;

import f.h.c.e0.b;

public class Analytics {


    /**
     * The annotation keys spell "URL" in capitals, while the fields and getters use "Url".
     */
    @b("impressionURL")
    private String impressionUrl;
    @b("shareURL")
    private String shareUrl;

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

}
