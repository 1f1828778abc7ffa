/*
 * Holds the local record of one GIF pack download: identity and display data (packId, packName,
 * thumbnailUrl), where the pack is fetched from and stored (downloadUrl, localPath), its size in
 * totalBytes, and two flags, enabled and downloaded. Values arrive through either the
 * nine-argument constructor or the no-argument constructor followed by setters. Nothing here
 * checks the fields or ties one to another, so callers must keep them consistent themselves.
 */
package com.quadarix.bobbleapp.staticcontent.gifs.model;

public class GifPackDownloadModel {

    /**
     * Public and also reachable through getPackId and setPackId; because it is an Integer it stays
     * null when the no-argument constructor is used and no setter is called.
     */
    public Integer packId;
    private String packName;
    private String thumbnailUrl;
    private String localPath;
    private String downloadUrl;
    private boolean enabled;

    private boolean downloaded;
    /**
     * Defaults to the wall-clock time in milliseconds at construction; the full constructor and
     * setCreatedAt replace it, which lets a record rebuilt from storage keep its first timestamp.
     */
    public long createdAt = System.currentTimeMillis();

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    private long totalBytes;

    public String getPackName() {
        return packName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getDownloaded() {

        return downloaded;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public Integer getPackId() {
        return packId;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPackId(Integer packId) {
        this.packId = packId;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public GifPackDownloadModel(Integer packId, String packName, String thumbnailUrl, String localPath, String downloadUrl, boolean enabled, boolean downloaded, long createdAt, long totalBytes) {
        this.packId = packId;
        this.packName = packName;
        this.thumbnailUrl = thumbnailUrl;
        this.localPath = localPath;
        this.downloadUrl = downloadUrl;
        this.enabled = enabled;

        this.downloaded = downloaded;
        this.createdAt = createdAt;
        this.totalBytes = totalBytes;
    }

    public GifPackDownloadModel(){

    }

}
