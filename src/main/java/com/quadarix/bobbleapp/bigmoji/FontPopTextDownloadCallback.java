/*
 * Receives the result of the first pop-text font download started by FontPopTextTask. On success
 * it submits FontPopTextSaveTask, which reads task and paths, to the shared fixed thread pool. On
 * error it reports under requestFontDownload.
 */
package com.quadarix.bobbleapp.bigmoji;

import app.helpers.AppUtils;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

class FontPopTextDownloadCallback implements DownloadListener {

    final FontPopTextTask task;
    /**
     * Index 0 is the target directory and index 1 the file name.
     */
    final String[] paths;

    FontPopTextDownloadCallback(FontPopTextTask task, String[] resolveTargetDirectory) {
        this.task = task;
        this.paths = resolveTargetDirectory;
    }

    @Override
    public void onDownloadComplete() {

        AppUtils.getFixedThreadPool().submit(new FontPopTextSaveTask(this));
    }

    @Override
    public void onError(ANError error) {
        ErrorReporter.report(error, "requestFontDownload");
    }
}
