/*
 * Saves bitmaps and text under the private directory held in AppPrefs, and builds or creates theme
 * resource paths of the form privateDir/themeId/subdir/fileName. Writers log IO failures instead
 * of throwing: saveRecentSticker returns null, writeTextFile returns false, and the bitmap savers
 * return nothing, so saveCustomTheme returns its path whether or not the write worked. Only
 * createSubdirectory, and getSubdirectoryPath through it, fills in an empty private directory; the
 * other methods read it as it stands, so a path built while it is empty starts at the root, e.g.
 * "/themeId/subdir".
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.prefs.AppPrefs2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public final class ImageFiles {

    public static String saveRecentSticker(Context context, Bitmap bitmap) {
        // The name carries the current time in milliseconds, so calls in different milliseconds
        // get separate files; the private directory must already exist.
        File file = new File(AppPrefs.getInstance().getPrivateDirectory(), "recent_sticker_" + System.currentTimeMillis() + ".png");

        try (OutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // The path is returned only after the bytes are flushed; an IOException gives null
            // instead.
            return file.getAbsolutePath();
        } catch (IOException e) {
            DebugLog.logException(e);
        }
        return null;
    }

    public static void saveBitmapAsPng(Bitmap bitmap, String filePath) {
        DebugLog.logError("Utils", "saveImage");
        if (bitmap == null) {
            BobbleUtils.logException("Utils", new Exception("SAVE_IMAGE : CAN NOT SAVE AS BITMAP IS NULL : PATH : " + filePath));
            return;
        }

        File file = new File(filePath);
        try {
            // Missing parent directories are made first; if they cannot be made, createNewFile
            // below throws and the failure is logged.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file.getAbsolutePath())) {
                // PNG is lossless, so Android ignores the quality argument here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
                fos.flush();
                fos.close();
            }
        } catch (IOException e) {
            BobbleUtils.logException("Utils", new Exception("SAVE_IMAGE : IO_EXCEPTION : PATH : " + filePath + " : " + e.toString()));
            DebugLog.logException(e);
        }
    }

    public static void saveBitmapAsWebp(Bitmap bitmap, String filePath) {
        DebugLog.logError("Utils", "saveImage");
        if (bitmap == null) {
            BobbleUtils.logException("Utils", new Exception("SAVE_IMAGE : CAN NOT SAVE AS BITMAP IS NULL : PATH : " + filePath));
            return;
        }

        File file = new File(filePath);
        try {
            // Stretches the bitmap to exactly 512 by 512 whatever its aspect ratio, e.g. 1024 by
            // 512 becomes square; parent directories are not created here, so they must already
            // exist.
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, 512, 512, true);
            try {
                file.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(file.getAbsolutePath())) {
                    resized.compress(Bitmap.CompressFormat.WEBP, 70, fos);
                    fos.flush();
                    fos.close();
                }
            } finally {
                // createScaledBitmap returns the source itself when it is already 512 by 512, so
                // only a new copy is recycled and the caller's bitmap stays usable.
                if (resized != bitmap) {
                    resized.recycle();
                }
            }
        } catch (IOException e) {
            BobbleUtils.logException("Utils", new Exception("SAVE_IMAGE : IO_EXCEPTION : PATH : " + filePath + " : " + e.toString()));
            DebugLog.logException(e);
        }
    }

    public static String getSubdirectoryPath(Context context, String themeId, String subdir) {
        if (themeId == null || subdir == null) {
            return null;
        }

        return createSubdirectory(context, themeId, subdir);
    }

    public static String getFilePath(Context context, String url, String themeId, String subdir) {
        if (url == null || themeId == null || subdir == null) {
            return null;
        }
        // Keeps only the text after the last slash, e.g. "a/b/c.png" gives "c.png"; with no slash
        // lastIndexOf yields -1 and the whole string is kept.
        String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
        String result = buildResourcePath(context, fileName, themeId, subdir);

        return result;
    }

    public static String getStickersDir(Context context) {
        File stickersDir = new File(BobbleUtils.getBobbleDirectory(context), "stickers");
        stickersDir.mkdirs();
        return stickersDir.getAbsolutePath();
    }

    public static String saveCustomTheme(Bitmap bitmap) {
        if (bitmap == null) {
            // A null bitmap yields an empty string, not null.
            return "";
        }

        String resourcesDirPath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources";
        File resourcesDir = new File(resourcesDirPath);
        resourcesDir.mkdirs();

        String customThemeDirPath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "customTheme";
        File customThemeDir = new File(customThemeDirPath);
        customThemeDir.mkdirs();
        String fileName = "custom_theme_" + System.currentTimeMillis();
        String filePath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "customTheme" + File.separator + fileName + ".png";
        saveBitmapAsPng(bitmap, filePath);
        return filePath;
    }

    public static String createSubdirectory(Context context, String themeId, String subdir) {
        if (themeId == null || subdir == null) {
            return null;
        }

        AppPrefs2 appPrefs2 = BobbleApp.getInstance().getBobblePrefs();
        // An empty private directory is set to a bobble folder on external storage and stored
        // before any path is built.
        if (AppPrefs.getInstance().getPrivateDirectory().isEmpty()) {
            initStorageDir(appPrefs2);
        }

        String themeIdDirPath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + themeId;
        File themeIdDir = new File(themeIdDirPath);
        themeIdDir.mkdirs();

        String subDirPath = themeIdDirPath + File.separator + subdir;
        File subdirDir = new File(subDirPath);
        subdirDir.mkdirs();

        return subDirPath;
    }

    private static void initStorageDir(AppPrefs2 appPrefs2) {
        // The folder sits at the root of shared external storage.
        File dir = new File(Environment.getExternalStorageDirectory().toString(), "bobble");
        dir.mkdirs();
        AppPrefs.getInstance().setPrivateDirectory(dir.getAbsolutePath());
        AppPrefs.getInstance().apply();
    }

    /**
     * Only builds the string privateDir/dir/subdir and creates nothing on disk.
     */
    public static String buildResourcePath(Context context, String dir, String subdir) {
        return AppPrefs.getInstance().getPrivateDirectory() + File.separator + dir + File.separator + subdir;
    }

    public static String buildResourcePath(Context context, String fileName, String themeId, String subdir) {
        if (fileName == null || themeId == null || subdir == null) {
            return null;
        }

        AppPrefs2 appPrefs2 = BobbleApp.getInstance().getBobblePrefs();

        return AppPrefs.getInstance().getPrivateDirectory() + File.separator + themeId + File.separator + subdir + File.separator + fileName;
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // Same last-segment rule as getFilePath: "x/y.json" gives "y.json", and a path without a
        // slash is returned whole.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean writeTextFile(String url, String contents) {
        try {
            AppPrefs2 appPrefs2 = BobbleApp.getInstance().getBobblePrefs();

            // url is a path relative to the private directory, and its parent must already exist
            // because nothing here creates it.
            File file = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + url);
            // FileWriter without append truncates, so any earlier content of the file is replaced.
            try (Writer output = new BufferedWriter(new FileWriter(file))) {
                output.write(contents);
                output.close();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            return false;
        }
        return true;
    }

    /**
     * Works like getStickersDir: the stickers folder is made on each call and its path returned
     * even if creation failed.
     */
    public static String getStickersDirectory(Context context) {
        File dir = new File(BobbleUtils.getBobbleDirectory(context), "stickers");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
