/*
 * Holds two independent helpers: a check for a connected active network, and a copy of a bundled
 * asset into a folder on disk. The copy opens assets through HeadCreationSDK's application
 * context, so that context must be set before the call.
 */
package com.zenrania.headcreation.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenrania.headcreation.sdk.HeadCreationSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetHelper {
    public static final AssetHelper INSTANCE = new AssetHelper();

    private AssetHelper() {
    }

    /**
     * Gives true only when the connectivity service exists and its active network is connected. A
     * missing service, no active network or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (systemService != null) {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) systemService).getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String copyAssetToFolder(String fileName, String folderPath) throws IOException {
        AssetManager assets = HeadCreationSDK.INSTANCE.getApplicationContext().getAssets();
        // A missing asset throws IOException here, before any output file is created.
        InputStream input = assets.open(fileName);
        try {
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(folderPath);
            pathBuilder.append(File.separator);
            pathBuilder.append(fileName);
            String path = pathBuilder.toString();
            File file = new File(folderPath, fileName);
            byte[] buffer = new byte[1024];
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                while (true) {
                    // Copies in 1 KB chunks until read returns -1; an existing file with the same
                    // name is overwritten.
                    int read = input.read(buffer, 0, 1024);
                    if (read >= 0) {
                        fileOutputStream.write(buffer, 0, read);
                    } else {
                        // The finally blocks close both streams again, which also covers a read or
                        // write that throws.
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        input.close();
                        return path;
                    }
                }
            } finally {
                fileOutputStream.close();
            }
        } finally {
            input.close();
        }
    }
}
