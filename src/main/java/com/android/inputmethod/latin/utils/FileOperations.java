package com.android.inputmethod.latin.utils;

import java.io.File;

/** File helpers. */
public final class FileOperations {
    private FileOperations() {
    }

    /** Deletes a file, or a directory with everything in it. Returns whether it is gone. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
