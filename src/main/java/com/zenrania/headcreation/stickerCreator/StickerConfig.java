/*
 * Holds sticker-creation settings as private static fields with defaults, read through static
 * getters. The INSTANCE singleton carries no fields of its own, so calls made through it, as the
 * font classes do, reach the same static values.
 */
package com.zenrania.headcreation.stickerCreator;

import androidx.work.WorkManager;

public final class StickerConfig {

  public static final StickerConfig INSTANCE = new StickerConfig();

  // Static fields with default values (if any)
  private static int pageSize = 49;
  private static String baseUrl = "";
  /**
   * Keys naming the font URL and the target directory in the WorkManager Data that FontDownloader
   * writes and FontDownloadWorker reads. Both sides look them up through the getters, so they stay
   * paired.
   */
  private static String fontUrlKey = "font_url";
  private static String fontUriKey = "font_uri";
  private static int minFontSize = 20;
  private static int thumbnailSize = 50;
  private static int previewSize = 50;
  private static String backgroundColor =
    "#FFFFFF"; // Background color for the sticker
  private static int imageWidth = 600;
  private static int imageHeight = 600;
  private static float scale = 1.0f;
  private static int padding = 20;
  private static String queueName = "STICKER-REQUESTS";
  private static boolean initialized = false;
  /**
   * Null by default, and FontDownloader only enqueues work once this holds a manager.
   */
  private static WorkManager workManager;

  private StickerConfig() {}

  public static int getPageSize() {
    return pageSize;
  }


  public static String getBaseUrl() {
    return baseUrl;
  }


  public static String getFontUrlKey() {
    return fontUrlKey;
  }


  public static String getFontUriKey() {
    return fontUriKey;
  }


  public static int getMinFontSize() {
    return minFontSize;
  }


  public static int getPreviewSize() {
    return previewSize;
  }


  public static String getBackgroundColor() {
    return backgroundColor;
  }


  public static boolean isInitialized() {
    return initialized;
  }

  public static int getImageWidth() {
    return imageWidth;
  }

  public static int getImageHeight() {
    return imageHeight;
  }

  public static WorkManager getWorkManager() {
    return workManager;
  }
}
