package com.quadarix.bobbleapp.model;

import java.util.List;

/**
 * One entry of a theme's "soundEffects" array: a remote file, the keys it applies to, and where
 * ThemeResourceDownloader saved it.
 */
public class SoundEffects {
    private String url;
    private String localPath;
    private List<String> keys;

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public List<String> getKeys() {
        return keys;
    }
}
