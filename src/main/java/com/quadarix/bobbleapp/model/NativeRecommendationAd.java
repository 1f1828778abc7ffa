/*
 * Read-only record of one ad recommendation: six string fields, each exposed by a getter. With no
 * setters or constructor arguments, every field reads null unless something assigns it.
 */
package com.quadarix.bobbleapp.model;

/**
 * A native or banner recommendation served by the ad API.
 */
public class NativeRecommendationAd {
    private String title;
    private String previewResourceType;
    private String recommendationIdentifier;
    private String source;
    private String previewResourceURL;
    /**
     * Getters return the strings as stored, with no URL checks, so callers should handle a null or
     * empty value.
     */
    private String clickURL;

    public String getTitle() {
        return title;
    }

    public String getPreviewResourceType() {
        return previewResourceType;
    }

    public String getRecommendationIdentifier() {
        return recommendationIdentifier;
    }

    public String getSource() {
        return source;
    }

    public String getPreviewResourceURL() {
        return previewResourceURL;
    }

    public String getClickURL() {
        return clickURL;
    }
}
