/*
 * Schedules font downloads by creating the resources/font directory under the configured base
 * path. It puts the URL and that directory into WorkManager input data under the shared config
 * keys and enqueues a one-time FontDownloadWorker. Exceptions are printed and swallowed, so
 * callers get no failure signal.
 */
package com.zenrania.headcreation.stickerCreator.fonts;

import com.zenrania.headcreation.stickerCreator.StickerConfig;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class FontDownloader {
  private static String createFontDirectory() {
    String separator = File.separator;
    String resourcePath = StickerConfig.INSTANCE.getBaseUrl() + separator + "resources";
    // mkdirs creates any missing parents and leaves existing directories untouched, so repeated
    // calls need no existence check.
    new File(resourcePath).mkdirs();
    String fontPath = resourcePath + separator + "font";
    new File(fontPath).mkdirs();
    return fontPath;
  }

  public static void enqueueFontDownload(String url) {
    try {
      Map<String, Object> map = new HashMap<>();
      map.put(StickerConfig.INSTANCE.getFontUrlKey(), url);
      map.put(StickerConfig.INSTANCE.getFontUriKey(), createFontDirectory());
      Data data = new Data.Builder().putAll(map).build();
      OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(FontDownloadWorker.class);
      builder.setInputData(data);
      OneTimeWorkRequest request = builder.build();
      WorkManager workManager = StickerConfig.INSTANCE.getWorkManager();
      if (workManager != null) {
        workManager.enqueue(request);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
