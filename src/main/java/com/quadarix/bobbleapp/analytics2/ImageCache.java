/*
 * Lazily provides one shared wrapper around a DiskBitmapCache built from the application context.
 * Callers can ask it for the cache's directory path, and can store a bitmap without replacing one
 * already held under the same key.
 */
package com.quadarix.bobbleapp.analytics2;

import android.content.Context;
import android.graphics.Bitmap;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.DiskBitmapCache;

public class ImageCache {
    private static final String TAG = "f";
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ImageCache instance;
    private DiskBitmapCache diskCache = null;
    private Context context;

    private ImageCache() {
        this.context = BobbleApp.getInstance().getApplicationContext();
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }
        }
        return instance;
    }

    public void initCache() {
        if (this.diskCache == null) {
            this.diskCache = new DiskBitmapCache(this.context, "bobble_cache", 15728640, Bitmap.CompressFormat.PNG, 70);
        }
    }

    public String getCacheDirectory() {
        synchronized (ImageCache.class) {
            // If any layer is missing (the wrapper, its cache or its directory), the wrapper is
            // discarded and rebuilt, so the path is always read from a cache that has a directory
            // object.
            if (this.diskCache == null || this.diskCache.getCache() == null || this.diskCache.getCacheDir() == null) {
                this.diskCache = null;
                initCache();
            }
            String absolutePath = this.diskCache.getCacheDir().getAbsolutePath();
            return absolutePath;
        }
    }

    public void cacheBitmap(String filePath, Bitmap image) {
        if (this.diskCache == null) {
            initCache();
        }
        // Existing entries are never overwritten, so a second call with the same filePath keeps
        // the first bitmap.
        if (this.diskCache != null && this.diskCache.getBitmap(filePath) == null) {
            this.diskCache.putBitmap(filePath, image);
        }
    }
}
