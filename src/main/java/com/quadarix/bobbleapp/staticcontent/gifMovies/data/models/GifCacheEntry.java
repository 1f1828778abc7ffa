/*
 * Pairs a label with a path and stamps the creation time in milliseconds; totalCount stays null
 * because the constructor never sets it.
 */
package com.quadarix.bobbleapp.staticcontent.gifMovies.data.models;

public class GifCacheEntry {
    public String label;
    public String path;
    public long createdAt;
    public Long totalCount;

    public GifCacheEntry(String label, String path) {
        this.label = label;
        this.path = path;
        this.createdAt = System.currentTimeMillis();
    }

    public String getLabel() {
        return label;
    }
}
