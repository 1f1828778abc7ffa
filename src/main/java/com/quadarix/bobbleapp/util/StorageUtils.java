/*
 * Reports RAM and storage sizes through ActivityManager and StatFs, and formats byte counts as
 * text. getTotalBytes and getAvailableBytes multiply the block size by a block count for the
 * volume holding the path. getExternalTotalBytes measures the private directory that way only
 * while external storage is mounted.
 */
package com.quadarix.bobbleapp.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.quadarix.bobbleapp.prefs.AppPrefs;

import java.text.DecimalFormat;

public class StorageUtils {
    /**
     * "@##" keeps one to three significant digits, so 1023 bytes prints as "1020 b". DecimalFormat
     * is not synchronized, so concurrent calls on this shared instance need outside locking.
     */
    private static DecimalFormat sizeFormat = new DecimalFormat("@##");
    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    public static long getInternalTotalBytes() {
        return getTotalBytes(Environment.getDataDirectory().getPath());
    }

    /**
     * Returns 0 when external storage is not mounted; otherwise the total bytes on the private
     * directory's volume.
     */
    public static long getExternalTotalBytes() {
        if (isExternalStorageMounted()) {
            return getTotalBytes(AppPrefs.getInstance().getPrivateDirectory());
        }
        return 0;
    }

    @SuppressLint("NewApi")
    public static long getTotalBytes(String path) {
        // StatFs throws IllegalArgumentException when the file system can't be queried for the
        // path.
        StatFs statFs = new StatFs(path);
        return statFs.getBlockSizeLong() * statFs.getBlockCountLong();
    }
    public static boolean isExternalStorageMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        return  externalStorageState.equals(Environment.MEDIA_MOUNTED);
    }

    public static String formatCount(long count) {
        String str = null;
        // Integer division truncates: 5,000,000 becomes 4882 KB and then 4 MB, and 2048 gives "2
        // KB". Counts under 1024 get no unit.
        if (count >= 1024L) {
            count /= 1024L;
            if (count >= 1024L) {
                count /= 1024L;
                str = " MB";
            } else {
                str = " KB";
            }
        }

        if (count != 0) {
            StringBuilder stringBuilder = new StringBuilder(Long.toString(count));
            // Commas go every three digits from the right, e.g. "1,907 MB"; a zero count returns
            // an empty string.
            for (int i = stringBuilder.length() - 3; i > 0; i -= 3)
                stringBuilder.insert(i, ',');
            if (str != null)
                stringBuilder.append(str);
            return stringBuilder.toString();
        }
        return "";
    }

    @SuppressLint("NewApi")
    public static long getAvailableBytes(String path) {
        StatFs statFs = new StatFs(path);
        return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
    }

    public static String formatFileSize(long size) {
        double result = size;
        String suffix = "b";
        if (size >= 1024) {
            suffix = "KB";
            // E.g. 1536 gives 1.5 KB, and 123456 gives 120.5625 KB, printed as "121 KB".
            result = (double)size/1024;
            if (result >= 1024) {
                suffix = "MB";
                result = result / 1024;
                if (result >= 1024) {
                    suffix = "GB";
                    result = result / 1024;
                }
            }
        }
        return sizeFormat.format(result)+ ' ' +suffix;
    }
}
