/*
 * A plain mutable holder for a downloaded sticker pack's listing data (id, icon, name,
 * description, banner), its auto-download and visited flags, and two times, with no serialization
 * annotations or logic of its own.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.model;

public class StickerPackDownloadModel {
  public Integer ids;

  private String iconUri;

  private String name;

  private String description;

  private String bannerUrl;

  private boolean isAutoDownloaded;

  private boolean isVisited;

  /**
   * Defaults to the creation time in milliseconds, and the full constructor replaces it with the
   * caller's value.
   */
  public long timestamp = System.currentTimeMillis();

  /**
   * True unless set otherwise, so a pack built with the no-argument constructor counts as
   * head-supported.
   */
  public boolean isHeadSupported = true;

  /**
   * Stays zero until set, since no default is given.
   */
  public long lastVisited;

  public Integer getIds() {
    return ids;
  }

  public String getIconUri() {
    return iconUri;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public String getBannerUrl() {
    return bannerUrl;
  }

  /**
   * Named getIsAutoDownloaded and paired with setIsAutoDownloaded, whereas the visited flag uses
   * isVisited and setVisited.
   */
  public boolean getIsAutoDownloaded() {
    return isAutoDownloaded;
  }

  public boolean isVisited() {
    return isVisited;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public long getLastVisited() {
    return lastVisited;
  }

  public void setIds(Integer ids) {
    this.ids = ids;
  }

  public void setIconUri(String iconUri) {
    this.iconUri = iconUri;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setBannerUrl(String bannerUrl) {
    this.bannerUrl = bannerUrl;
  }

  public void setIsAutoDownloaded(boolean autoDownloaded) {
    isAutoDownloaded = autoDownloaded;
  }

  public void setVisited(boolean visited) {
    isVisited = visited;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public boolean isHeadSupported() {
    return isHeadSupported;
  }

  public void setHeadSupported(boolean headSupported) {
    isHeadSupported = headSupported;
  }

  public void setLastVisited(long lastVisited) {
    this.lastVisited = lastVisited;
  }

  public StickerPackDownloadModel() {
  }

  /**
   * Sets every field at once, including timestamp and isHeadSupported, so their defaults apply
   * only with the no-argument constructor.
   */
  public StickerPackDownloadModel(
      Integer ids,
      String iconUri,
      String name,
      String description,
      String bannerUrl,
      boolean isAutoDownloaded,
      boolean isVisited,
      long timestamp,
      boolean isHeadSupported,
      long lastVisited
  ) {
    this.ids = ids;
    this.iconUri = iconUri;
    this.name = name;
    this.description = description;
    this.bannerUrl = bannerUrl;
    this.isAutoDownloaded = isAutoDownloaded;
    this.isVisited = isVisited;
    this.timestamp = timestamp;
    this.isHeadSupported = isHeadSupported;
    this.lastVisited = lastVisited;
  }
}
