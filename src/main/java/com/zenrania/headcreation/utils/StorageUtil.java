/*
 * Folder helpers rooted in the app's internal files directory, reached through HeadCreationSDK's
 * application context. They create nested folders and return their path, and delete a file or the
 * files under a directory, either directly or on RxJava's io scheduler.
 */
package com.zenrania.headcreation.utils;

import com.zenrania.headcreation.sdk.HeadCreationSDK;

import java.io.File;
import java.util.concurrent.Callable;

import io.reactivex.Single;

import kotlin.Unit;

public final class StorageUtil {
    public static final StorageUtil INSTANCE = new StorageUtil();

    private StorageUtil() {
    }

    /**
     * Creates filesDir/type, then filesDir/type/subFolder. The mkdirs results are ignored, so the
     * path is returned even if creation failed.
     */
    public static final String getFolderPath(String type, String subFolder) {
        String typePath = new StringBuilder().append(HeadCreationSDK.INSTANCE.getApplicationContext().getFilesDir().toString()).append(
                File.separator).append(type).toString();
        new File(typePath).mkdirs();
        String folderPath = typePath + File.separator + subFolder;
        new File(folderPath).mkdirs();
        return folderPath;
    }

    public static void createFolder(String path) {
        new File(path).mkdirs();
    }

    public static void deleteIfExists(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns at once; the deletion runs on the io scheduler and its outcome is not passed back to
     * the caller.
     */
    public static void deleteAsync(final String faceEdits) {
        Single.fromCallable(new Callable() {
            @Override
            public final Object call() {
                StorageUtil.deleteRecursively(faceEdits);
                return Unit.INSTANCE;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    // Deletes the files below the given path; directories themselves are kept.
    public static final void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // A directory whose listing returns null is left as it is.
            if (listFiles != null) {
                for (File child : listFiles) {
                    deleteRecursively(child);
                }
                return;
            }
            return;
        }
        file.delete();
    }

    public static final void deleteRecursively(String file) {
        deleteRecursively(new File(file));
    }
}
