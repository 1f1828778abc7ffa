package com.quadarix.bobbleapp.poptext;

/**
 * A pop-text font row of the PopTextFont table. The url is the key callers look fonts up by
 * (unique in the table); name is the font's file name and localPath its downloaded file.
 * supportedLanguages is a comma-separated list of language ids.
 */
public class PopTextDownloadModel {
    private long id;
    private String url;
    private String fileName;
    private String localPath;
    private String backgroundImagePath;
    private String backgroundImageUrl;
    private String languages;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The download key of a font is its url. */
    public String getKey() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setFullPath(String localPath) {
        this.localPath = localPath;
    }

    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    /** Two models are the same font when their urls match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PopTextDownloadModel)) {
            return false;
        }
        String otherUrl = ((PopTextDownloadModel) o).url;
        return url == null ? otherUrl == null : url.equals(otherUrl);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
