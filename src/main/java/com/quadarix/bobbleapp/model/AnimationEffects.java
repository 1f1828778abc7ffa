package com.quadarix.bobbleapp.model;

import java.util.List;

/**
 * One entry of a theme's "animationEffects" array: a remote file, the keys it applies to, and where
 * ThemeResourceDownloader saved it.
 */
public class AnimationEffects {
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
