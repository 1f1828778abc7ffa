/*
 * Creates resources/fontPopText under the app's private directory and queues a medium-priority
 * download into it, tagged ResourceDownloader. ResourceDownloader.downloadFontPopText submits this
 * task to the fixed thread pool. Completion goes to FontPopTextDownloadCallback, which gets the
 * same directory and file-name array so the next stage can rebuild the full path.
 */
package com.quadarix.bobbleapp.bigmoji;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.quadarix.bobbleapp.poptext.PopTextDownloadModel;
import com.quadarix.bobbleapp.prefs.AppPrefs;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * First stage of a pop-text font download. It fetches model.getKey() as the URL into
 * resources/fontPopText under getFileName(). FontPopTextSaveTask then decides whether a
 * second download follows.
 */
public class FontPopTextTask implements Callable {

    /**
     * The downloader is kept so that FontPopTextSaveTask can call downloadFontPopTextFile on it.
     */
    final ResourceDownloader owner;
    final PopTextDownloadModel model;

    public FontPopTextTask(final ResourceDownloader owner, PopTextDownloadModel popTextDownloadModel) {
        this.owner = owner;
        this.model = popTextDownloadModel;
    }

    @Override
    public Object call() {
        // A null model starts no request.
        if (model == null) {
            return null;
        }

        String privateDirectory = AppPrefs.getInstance().getPrivateDirectory();
        File resources = new File(privateDirectory + File.separator + "resources");
        resources.mkdirs();
        resources = new File(privateDirectory + File.separator + "resources" + File.separator + "fontPopText");
        resources.mkdirs();
        // Index 0 is the directory and index 1 the file name. FontPopTextSaveTask joins them in
        // this order to build the model's full path.
        final String[] resolveTargetDirectory = new String[]{privateDirectory + File.separator + "resources" + File.separator + "fontPopText", model.getFileName()};

        ANRequest.DownloadBuilder builder = new ANRequest.DownloadBuilder(model.getKey(), resolveTargetDirectory[0], resolveTargetDirectory[1]);
        builder.setTag("ResourceDownloader");
        builder.setPriority(Priority.MEDIUM);

        ANRequest request = new ANRequest(builder);
        request.setAnalyticsListener(new FontPopTextProgressListener(this));
        // startDownload returns before the file arrives, so both paths of call return null and the
        // follow-up work happens in the callback.
        request.startDownload(new FontPopTextDownloadCallback(this, resolveTargetDirectory));

        return null;
    }
}
