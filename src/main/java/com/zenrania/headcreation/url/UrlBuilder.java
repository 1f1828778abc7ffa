/*
 * Builds a full URL by prefixing a path with the SDK base URL.
 */
package com.zenrania.headcreation.url;

import com.zenrania.headcreation.sdk.HeadCreationSDK;

public final class UrlBuilder {
    public static final UrlBuilder INSTANCE = new UrlBuilder();

    private UrlBuilder() {
    }

    /**
     * Plain concatenation inserts no separator, so any slash must already be in the base URL or
     * the path.
     */
    public static String buildUrl(String path) {
        return HeadCreationSDK.INSTANCE.getBaseUrl() + path;
    }
}
