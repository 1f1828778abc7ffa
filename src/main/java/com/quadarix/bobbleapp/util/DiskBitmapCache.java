package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bitmaps stored as files named {@code <key>.<format>} in a folder of the app's cache directory.
 * When the folder grows past maxBytes, the oldest files are removed first.
 */
public class DiskBitmapCache {

    private final File cacheDir;
    private final long maxBytes;
    private final Bitmap.CompressFormat format;
    private final int quality;

    public DiskBitmapCache(Context context, String dirName, int maxBytes, Bitmap.CompressFormat format, int quality) {
        this.cacheDir = new File(context.getCacheDir(), dirName);
        this.maxBytes = maxBytes;
        this.format = format;
        this.quality = quality;
        this.cacheDir.mkdirs();
    }

    /**
     * The cache folder on disk, or null when it cannot be created.
     */
    public File getCache() {
        return cacheDir.isDirectory() || cacheDir.mkdirs() ? cacheDir : null;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public Bitmap getBitmap(String key) {
        File file = fileFor(key);
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public boolean putBitmap(String key, Bitmap bitmap) {
        if (getCache() == null || bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        boolean written;
        try {
            out = new FileOutputStream(fileFor(key));
            written = bitmap.compress(format, quality, out);
        } catch (Exception e) {
            written = false;
        } finally {
            IoUtils.closeQuietly(out);
        }
        trimToSize();
        return written;
    }

    private File fileFor(String key) {
        String extension = format == Bitmap.CompressFormat.PNG ? "png"
                : format == Bitmap.CompressFormat.JPEG ? "jpg" : "webp";
        return new File(cacheDir, key + "." + extension);
    }

    private void trimToSize() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
