/* Stand-in for Fast Android Networking (com.amitshekhar.android), which no registry here serves:
 * only the members this project calls, written from its callers, over OkHttp 3. */
package com.androidnetworking.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.androidnetworking.interfaces.DownloadProgressListener;

import app.download.progress.ProgressMessage;
import app.download.task.ProgressHandler;

/** Hands download progress (app.download.task.ProgressSource's messages) to the listener on the main thread. */
public class DownloadProgressHandler extends Handler {
    private final DownloadProgressListener mDownloadProgressListener;

    public DownloadProgressHandler(DownloadProgressListener downloadProgressListener) {
        super(Looper.getMainLooper());
        mDownloadProgressListener = downloadProgressListener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != ProgressHandler.MSG_PROGRESS) {
            super.handleMessage(msg);
            return;
        }
        if (mDownloadProgressListener != null) {
            ProgressMessage progress = (ProgressMessage) msg.obj;
            mDownloadProgressListener.onProgress(progress.bytesRead, progress.totalBytes);
        }
    }
}
