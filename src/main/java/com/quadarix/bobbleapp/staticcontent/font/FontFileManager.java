package com.quadarix.bobbleapp.staticcontent.font;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.worker.FontDownloadWorker;
import com.quadarix.bobbleapp.worker.WorkerKeys;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.List;

/**
 * This class is responsible for managing all the font files on the device including downloading them from the Internet.
 */
public final class FontFileManager {

  /**
   * Builds the same resources/font path that isFontDownloaded and getFontFile assemble by hand, so
   * the three must change together. The directories are created as a side effect, and the path is
   * returned even if creation fails.
   */
  private String getFontDir() {
    StringBuilder directoryPathSB = new StringBuilder();
    directoryPathSB.append(AppPrefs.getInstance().getPrivateDirectory())
        .append(File.separator)
        .append("resources");
    String directoryPath = directoryPathSB.toString();

    new File(directoryPath).mkdirs();
    directoryPath = directoryPath + File.separator + "font";
    new File(directoryPath).mkdirs();
    return directoryPath;
  }

  /**
   * Tells if the font file is already downloaded
   *
   * @param url The url from where the file will be dowloaded
   * @return True if the font file is present on the device and False otherwise
   */
  public boolean isFontDownloaded(@NotNull String url) {
    // The file name is everything after the last "/", so a URL with no "/" is used whole and any
    // query string stays in the name. Unlike getFontDir, this only checks and never creates
    // directories.
    List<String> urlParts = StringsKt.split(url, new String[]{"/"}, false, 0);
    if (urlParts.size() < 0) {
      DebugLog.log("FontDownloader", "File name is wrong");
      return false;
    }
    String fileName = urlParts.get(urlParts.size() - 1);
    String filePath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources"
        + File.separator + "font" + File.separator + fileName;
    return new File(filePath).exists();
  }

  /**
   * Returns the font file
   *
   * Note the returned file might not exist yet as the font might not be downloaded
   *
   * @param url The url from where the file will be dowloaded
   * @return The font file inside the font directory
   */
  @Nullable
  public File getFontFile(@NotNull String url) {
    // The returned file is built from the same last URL segment as isFontDownloaded, so the two
    // always agree on which file is meant.
    List<String> urlParts = StringsKt.split(url, new String[]{"/"}, false, 0);
    if (urlParts.size() < 0) {
      DebugLog.log("FontDownloader", "File name is wrong");
      return null;
    }
    String fileName = urlParts.get(urlParts.size() - 1);
    String filePath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources"
        + File.separator + "font" + File.separator + fileName;
    return new File(filePath);
  }

  /**
   * Download the font file from the server on the device
   *
   * @param url The url from where the file will be dowloaded
   */
  public void downloadFont(@NotNull String url) {
    // The worker gets the font directory, and lookups expect the file there under its last URL
    // segment. Failures are only logged, and no request is sent when no WorkManager is available.
    try {
      Data inputData = new Data.Builder()
          .putString(WorkerKeys.fontUrl, url)
          .putString(WorkerKeys.fontUri, getFontDir())
          .build();

      // Each call enqueues a new, non-unique request, so repeated calls can queue the same
      // download more than once.
      OneTimeWorkRequest workRequest =
          new OneTimeWorkRequest.Builder(FontDownloadWorker.class)
              .setInputData(inputData)
              .build();

      WorkManager workManager = BobbleApp.getWorkManager();
      if (workManager != null) {
        workManager.enqueue(workRequest);
      }
    } catch (Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Returns the path of the file where the asset is present.
   *
   * @param url The url from where the file will be dowloaded
   * @return The asset path of the font, or an empty string if the font is not bundled
   */
  @NotNull
  public String getFontAssetPath(@NotNull String url) {
    List<String> urlParts = StringsKt.split(url, new String[]{"/"}, false, 0);
    if (urlParts.size() < 0) {
      DebugLog.log("FontDownloader", "File name is wrong");
      return "";
    }
    String fileName = urlParts.get(urlParts.size() - 1);
    // Only these two exact, case-sensitive names are bundled in assets.
    if ("boom_happy.ttf".equals(fileName)) {
      return "fonts/boom_happy.ttf";
    } else if ("obelix.ttf".equals(fileName)) {
      return "fonts/obelix.ttf";
    } else {
      return "";
    }
  }
}
