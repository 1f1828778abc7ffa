/*
 * Runs on the pool after the first font download finishes and records the result in the pop-text
 * font table. It sets the model's full path to the downloaded file and looks up a stored row with
 * the same key. Then it either starts a second download of model.getUrl() through
 * ResourceDownloader.downloadFontPopTextFile or writes the row directly.
 */
package com.quadarix.bobbleapp.bigmoji;

import com.quadarix.bobbleapp.poptext.PopTextDownloadModel;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.util.Utils2;

import java.io.File;
import java.util.concurrent.Callable;

public class FontPopTextSaveTask implements Callable<Object> {

    private final FontPopTextDownloadCallback callback;

    public FontPopTextSaveTask(FontPopTextDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object call() {

        callback.task.model.setFullPath(callback.paths[0] + File.separator + callback.paths[1]);
        PopTextDownloadModel existingPopTextDownloadModel = BobbleRoomDB.getDatabase().getPopTextFontDao().findById(callback.task.model.getKey());
        // With both a stored row and a URL, the stored row takes the model's local path and URL.
        // The second download then updates that row instead of inserting a new one.
        if (existingPopTextDownloadModel != null && Utils2.isPresent(callback.task.model.getUrl())) {
            existingPopTextDownloadModel.setFullPath(callback.task.model.getLocalPath());
            existingPopTextDownloadModel.setUrl(callback.task.model.getUrl());
            callback.task.owner.downloadFontPopTextFile(existingPopTextDownloadModel, true);
        } else if (Utils2.isPresent(callback.task.model.getUrl())) {
            callback.task.owner.downloadFontPopTextFile(callback.task.model, false);
        } else if (existingPopTextDownloadModel == null) {
            BobbleRoomDB.getDatabase().getPopTextFontDao().insert(callback.task.model);
        } else {
            existingPopTextDownloadModel.setFullPath(callback.task.model.getLocalPath());
            BobbleRoomDB.getDatabase().getPopTextFontDao().update(existingPopTextDownloadModel);
        }
        return null;
    }
}
