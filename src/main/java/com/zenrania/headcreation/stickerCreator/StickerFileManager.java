package com.zenrania.headcreation.stickerCreator;

import android.content.Context;

import com.zenrania.headcreation.stickerCreator.stickerModel.StickerModel;

import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class StickerFileManager {
  public static final StickerFileManager INSTANCE = new StickerFileManager();
  private static String TAG = "StickerFileManager";

  private StickerFileManager() {}

  /**
   * Key is the sticker id, a dash and a SHA-1 over its fields, so any change in a hashed field
   * gives a new key while the id prefix stays readable. Null fontUri or fields are concatenated as
   * the text "null".
   */
  public static String buildStickerKey(
    StickerModel sticker,
    String fontUri,
    String customText
  ) throws NoSuchAlgorithmException {
    // With custom text, layers and watermark details leave the hash and the text joins it, so the
    // same sticker gets a different key per text.
    if (customText == null || StringsKt.isBlank(customText)) {
      return String.valueOf(sticker.getId()) + "-" + StickerFilePaths.sha1Hash(
        sticker.getRawResourcesURL() +
          sticker.getLayers() +
          sticker.getStickerWatermarkDetails() +
          sticker.getGender() +
          sticker.getId() +
          fontUri
      );
    } else {
      return String.valueOf(sticker.getId()) + "-" + StickerFilePaths.sha1Hash(
        sticker.getRawResourcesURL() +
          sticker.getGender() +
          sticker.getId() +
          fontUri +
          customText
      );
    }
  }

  /**
   * Create a unique file path for saving a shared sticker image using the current timestamp.
   */
  public static String createSharedHeadStickerPath(Context context) {
    // Base directory for temporary file storage
    String baseDir =
      context.getCacheDir().getAbsolutePath() + File.separatorChar + "sharedHeadSticker";
    // mkdir creates only this one level, which works because the cache directory already exists.
    File dir = new File(baseDir);

    // Create the directory if it doesn't exist
    if (!dir.exists()) {
      dir.mkdir();
    }

    // Generate the file path with the timestamp to ensure uniqueness
    return new StringBuilder(baseDir)
      .append(File.separatorChar)
      .append(System.currentTimeMillis())
      .append(".png")
      .toString();
  }

  /**
   * Get the standardized file path for accessing sticker files.
   */
  public static String getStickerFilePath(
    Context context,
    StickerModel sticker,
    String fileName,
    String fontName
  ) {
    // Check if the fontName is not empty
    if (fontName != null && !fontName.isEmpty()) {
      String baseDir =
        getOtfDirectory(context) + File.separatorChar + fontName;
      File dir = new File(baseDir);
      if (!dir.exists()) {
        dir.mkdir();
        return baseDir + File.separatorChar + sticker.getId() + fileName + ".png";
      } else {
        return new StringBuilder(baseDir)
          .append(File.separatorChar)
          .append(sticker.getId())
          .append(fileName)
          .append(".png")
          .toString();
      }
    } else {
      // Same directory getPackPath returns, but created here.
      String baseDir = context.getCacheDir().getAbsolutePath() + File.separatorChar + sticker.getPackId();
      // temporary file path
      File dir = new File(baseDir);
      if (!dir.exists()) {
        dir.mkdir();
        return baseDir + File.separatorChar + sticker.getId() + fileName + ".png";
      } else {
        return new StringBuilder(baseDir)
          .append(File.separatorChar)
          .append(sticker.getId())
          .append(fileName)
          .append(".png")
          .toString();
      }
    }
  }

  /**
   * Retrieve the path of an existing sticker file if it exists.
   */
  public static String getExistingStickerFile(
    Context context,
    StickerModel sticker,
    String fileName,
    String fontName
  ) {
    // Building the path creates the parent directory even when the file turns out to be missing.
    String filePath = getStickerFilePath(
      context,
      sticker,
      fileName,
      fontName
    );
    File file = new File(filePath);
    if (file.exists()) {
      return filePath;
    } else {
      // Return an empty string if the file does not exist
      return "";
    }
  }

  /**
   * Delete all files except the specified file in the directory.
   */
  private static void deleteFilesExcept(
    String path,
    String filePath
  ) {
    // Paths are compared as absolute-path strings, so filePath must be given in that form; a null
    // filePath matches nothing and removes every child.
    File file = new File(path);
    if (file.exists() && file.isDirectory()) {
      File[] files = file.listFiles();
      for (File child : files) {
        if (!child.getAbsolutePath().equals(filePath)) {
          // Recursively delete the child, deepest entries first
          Iterator<File> iterator = FilesKt.walkBottomUp(child).iterator();
          while (iterator.hasNext()) {
            File deleteFile = iterator.next();
            deleteFile.delete();
          }
        }
      }
    }
  }


  /**
   * Get the path for a specific pack directory.
   */
  public static String getPackPath(
    Context context,
    String packId
  ) {
    // Does not create the directory, unlike getStickerFilePath.
    return context.getCacheDir().getAbsolutePath() + File.separatorChar + packId;
  }

  /**
   * Get the font directory path, creating it if necessary.
   */
  public static String getOtfDirectory(Context context) {
    // Create a directory named "otf" in the cache directory
    String otfDir =
      context.getCacheDir().getAbsolutePath() + File.separatorChar + "otf";
    File dir = new File(otfDir);
    if (!dir.exists()) {
      dir.mkdir();
    }
    return otfDir;
  }

  /**
   * Unzip the file at the given path into the specified location.
   * Clean up any existing files in the zip file's directory except the zip file itself.
   *
   */
  public static boolean unzipFile(
    String zipFilePath,
    String destLocation
  ) {
    // Rejected before anything on disk is touched.
    if (zipFilePath == null || StringsKt.isBlank(zipFilePath)) {
      return false;
    }
    File zipFile = new File(zipFilePath);

    // Clean up the zip file's directory but retain the zip file itself
    String cleanupLocation = zipFile.getParentFile().getAbsolutePath();
    deleteFilesExcept(cleanupLocation, zipFile.getAbsolutePath());

    try {
      // Unzip the file
      extractZip(zipFile, destLocation);
    } catch (Exception e) {
      e.printStackTrace();
      // Cleanup in case of extraction failure
      deleteFilesExcept(cleanupLocation, null);
      return false;
    }
    return true;
  }

  /**
   * Extract the contents of a zip file to the specified directory.
   */
  private static void extractZip(
    File zipFilePath,
    String destDirectory
  ) throws IOException {
    // Create destination directory if it doesn't exist
    File destDir = new File(destDirectory);
    if (!destDir.exists()) {
      // mkdir makes a single level, so destDirectory's parent must already exist.
      destDir.mkdir();
    }
    // Canonical form resolves "." and ".." so the containment test below compares real locations.
    String canonicalDest = destDir.getCanonicalPath();

    // Extract the zip file
    try (ZipFile zip = new ZipFile(zipFilePath)) {
      Enumeration<? extends ZipEntry> entries = zip.entries();
      while (entries.hasMoreElements()) {
        ZipEntry entry = entries.nextElement();
        try (InputStream input = zip.getInputStream(entry)) {
          String filePath = destDirectory + File.separator + entry.getName();
          // Reject entries that would resolve outside the destination directory
          String canonicalPath = new File(filePath).getCanonicalPath();
          // With dest /cache/p, entry "../q/a.png" resolves to /cache/q/a.png and is rejected. The
          // separator suffix keeps /cache/p2 from passing as a prefix match. One bad entry aborts
          // the whole extraction, leaving the files already written.
          if (!canonicalPath.equals(canonicalDest)
            && !canonicalPath.startsWith(canonicalDest + File.separator)) {
            throw new IOException("Zip entry outside of target directory: " + entry.getName());
          }
          if (!entry.isDirectory()) {
            // Ensure parent directory exists
            File file = new File(filePath);
            // Parents are created here because a file entry may come before its directory entry,
            // or without one.
            if (file.getParentFile() == null || !file.getParentFile().exists()) {
              File parent = file.getParentFile();
              if (parent != null) {
                parent.mkdirs();
              }
            }
            // Write the file from the input stream
            writeStreamToFile(
              input,
              filePath
            );
          } else {
            // Create the directory
            new File(filePath).mkdir();
            input.close();
          }
        }
      }
    }
  }

  /**
   * Write the content of an input stream to a file.
   */
  private static void writeStreamToFile(
    InputStream input,
    String filePath
  ) throws IOException {
    // An existing file at filePath is overwritten.
    try (BufferedOutputStream bos = new BufferedOutputStream(
      new FileOutputStream(
        filePath
      )
    )) {
      byte[] buffer = new byte[4096];
      int read;
      while ((read = input.read(
        buffer
      )) != -1) {
        bos.write(
          buffer,
          0,
          read
        );
      }
    }
  }
}
