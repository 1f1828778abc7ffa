/*
 * Handles the result of a campaign file download started by
 * ResourceDownloader.downloadCampaignContent. On success it starts a new thread running
 * CampaignImageTask, which reads this object's owner, mode, file and context fields, and then
 * saves the file's absolute path in the preference. On failure it reports the error under
 * requestCampaignContent.
 */
package com.quadarix.bobbleapp.bigmoji;

import android.content.Context;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.quadarix.bobbleapp.prefs.StringPrefField2;
import com.quadarix.bobbleapp.util.DebugLog;

import java.io.File;

class CampaignDownloadCallback implements DownloadListener {
    final ResourceDownloader owner;
    final int mode;
    final File file;
    final Context context;
    final StringPrefField2 field;

    public CampaignDownloadCallback(ResourceDownloader owner, int mode, File file, Context context, StringPrefField2 preference) {
        this.owner = owner;
        this.mode = mode;
        this.file = file;
        this.context = context;
        this.field = preference;
    }

    @Override
    public void onDownloadComplete() {
        DebugLog.logError("ResourceDownloader", "Campaign download complete");
        new Thread(new CampaignImageTask(this)).start();
        // The path is written on the callback's thread while scaling runs on the new one, so a
        // reader of the preference can get the path before the rescaled image has replaced the
        // downloaded file.
        field.writeString(file.getAbsolutePath());
    }

    @Override
    public void onError(ANError error) {
        ErrorReporter.report(error, "requestCampaignContent");
    }
}
