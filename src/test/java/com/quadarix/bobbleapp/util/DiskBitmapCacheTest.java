/*
 * Checks that DiskBitmapCache keeps bitmaps as files in its folder and trims the folder by age. A
 * stored bitmap becomes a file named after its key plus ".png" in getCacheDir(), and getBitmap
 * reads it back. A put that passes the byte limit removes the oldest-modified files. Each test
 * uses its own folder name, so the two tests share no files.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DiskBitmapCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void putWritesKeyDotPngThatGetReadsBack() {
        DiskBitmapCache cache = new DiskBitmapCache(context, "test_cache", 1 << 20, Bitmap.CompressFormat.PNG, 70);
        cache.putBitmap("share_image_1", Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));

        assertTrue(new File(cache.getCacheDir(), "share_image_1.png").isFile());
        assertNotNull(cache.getBitmap("share_image_1"));
    }

    @Test
    public void oldestFilesGoWhenTheFolderIsFull() {
        DiskBitmapCache cache = new DiskBitmapCache(context, "small_cache", 1 << 20, Bitmap.CompressFormat.PNG, 70);
        File dir = cache.getCacheDir();
        cache.putBitmap("old", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Backdating old.png to a moment near the epoch makes it certainly the oldest file, so
        // eviction by age has one choice.
        new File(dir, "old.png").setLastModified(1000L);
        long oldSize = new File(dir, "old.png").length();
        // A second cache on the same folder, with a limit one byte above old.png's size, is full
        // once an equally sized new.png arrives, so old.png must go.
        cache = new DiskBitmapCache(context, "small_cache", (int) (oldSize + 1), Bitmap.CompressFormat.PNG, 70);
        cache.putBitmap("new", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

        assertFalse(new File(dir, "old.png").exists());
        assertTrue(new File(dir, "new.png").exists());
    }
}
