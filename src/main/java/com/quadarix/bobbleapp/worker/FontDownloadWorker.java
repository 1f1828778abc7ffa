/*
 * WorkManager job that downloads one font file. doWork reads the URL and target directory from its
 * input Data under WorkerKeys.fontUrl and fontUri and hands them to the shared FontDownloader. The
 * downloader runs a blocking download through ANRequest and returns whether it succeeded, and
 * doWork turns false into a retry. Missing inputs, or an exception escaping the download, both end
 * in success, so only a reported download failure schedules another attempt.
 */
package com.quadarix.bobbleapp.worker;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quadarix.bobbleapp.util.DebugLog;

import kotlin.text.StringsKt;

import java.util.List;

public final class FontDownloadWorker extends Worker {

    public static final FontDownloader companion = new FontDownloader();

    public FontDownloadWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }


    @Override
    public ListenableWorker.Result doWork() {
        // Unexpected exceptions are logged and swallowed; a failed download asks WorkManager to
        // retry the work.
        try {
            String fontUrl = getInputData().getString(WorkerKeys.fontUrl);
            String fontDir = getInputData().getString(WorkerKeys.fontUri);

            if (fontUrl != null && fontDir != null) {
                if (!companion.tryDownloadFont(fontUrl, fontDir)) {
                    return ListenableWorker.Result.retry();
                }
            }
        } catch (Exception exception) {
            DebugLog.logException(exception);
        }

        return ListenableWorker.Result.success();
    }

    public static final class FontDownloader {
        private FontDownloader() {
        }

        /**
         * Public entry point that discards the outcome, so callers outside the worker cannot tell
         * whether the file arrived.
         */
        public final void downloadFont(String url, String uri) {
            tryDownloadFont(url, uri);
        }

        private boolean tryDownloadFont(String url, String uri) {
            try {
                List split = StringsKt.split(url, new String[]{"/"}, false, 0);
                if (split.size() < 0) {
                    return true;
                }

                // the last path segment of the url is used as the file name
                String fileName = (String) split.get(split.size() - 1);
                ANRequest.DownloadBuilder downloadBuilder = new ANRequest.DownloadBuilder<>(url, uri, fileName);
                ANResponse response = new ANRequest<>(downloadBuilder).executeForDownload();
                Exception error = response.getError();
                if (error != null) {
                    DebugLog.logDebug(error.getMessage());
                }
                // Throwing here sends a failed response into the catch below, so every failure
                // path returns false and the worker retries.
                if (!response.isSuccess()) {
                    throw new Exception("Failed to download font: " + url);
                }
                return true;
            } catch (Exception exception) {
                DebugLog.logException(exception);
                return false;
            }

        }

    }
}
