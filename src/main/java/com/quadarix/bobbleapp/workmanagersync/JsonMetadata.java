/*
 * Writes a theme's data string as plain text to <dir>/<themeId>.json and passes that file, with
 * the extension-less path <dir>/<themeId>, to PayloadEncryptor.encryptToFile. The .json file is
 * then deleted. For dir "/d" and themeId "t", the paths are "/d/t.json" and "/d/t". The method
 * returns true only when all three steps complete.
 */
package com.quadarix.bobbleapp.workmanagersync;

import com.quadarix.bobbleapp.crypto2.PayloadEncryptor;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class JsonMetadata {
    private static final String TAG = "a";

    public static boolean saveData(String resourceZoneLocation, String themeId, String dataString) {
        try {
            // Opened with append false, so an existing file is overwritten; the writer is closed
            // before encryption reads the file.
            try (FileWriter fileWriter = new FileWriter(resourceZoneLocation + File.separator + themeId + ".json", false)) {
                fileWriter.write(dataString);
                fileWriter.flush();
            }

            PayloadEncryptor cryptoFile = new PayloadEncryptor();
            cryptoFile.encryptToFile(resourceZoneLocation + File.separator + themeId + ".json", resourceZoneLocation + File.separator + themeId);

            //delete the json file
            FileUtils.deleteRecursively(new File(resourceZoneLocation + File.separator + themeId + ".json"));

            return true;

        } catch (IOException e) {
            // An error while writing or encrypting skips the delete and returns false; non-IO
            // exceptions are also logged in full.
            DebugLog.logWarning(TAG, app.helpers.AppUtils.startBuilder("Error from JsonMetadata saveData").append(e.getLocalizedMessage()).toString());
            return false;
        } catch (Exception e) {
            DebugLog.logException(e);
            DebugLog.logWarning(TAG, app.helpers.AppUtils.startBuilder("Error from JsonMetadata saveData").append(e.getLocalizedMessage()).toString());
            return false;
        }
    }

}
