package com.quadarix.bobbleapp.data;

/**
 * A remote resource (by url) that has been saved to a local file.
 */
public interface CachedResource {
    String getLocalPath();
}
