package app.download.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.download.listener.ProgressListener;
import app.download.progress.ProgressMessage;
import app.download.request.DownloadHolder;

/**
 * Bound to the main looper, so handleMessage runs on the main thread whichever thread sends the
 * message.
 */
public class ProgressHandler extends Handler {
    public final static int MSG_PROGRESS = 1;

    public final ProgressListener listener;

    public ProgressHandler(ProgressListener progressListener) {
        super(Looper.getMainLooper());
        listener = progressListener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_PROGRESS) {
            super.handleMessage(msg);
            return;
        }

        // The listener must be a DownloadHolder, or the cast below throws.
        if (listener != null) {
            ProgressMessage progressMessage = (ProgressMessage) msg.obj;
            long bytesRead = progressMessage.bytesRead;
            long contentLength = progressMessage.totalBytes;

            // an empty body reports a total of zero bytes
            if (contentLength != 0) {
                // Multiplying before dividing keeps integer precision. For example, 512 of 2048
                // bytes gives 25, where dividing first would give 0.
                int progress = (int) (100 * bytesRead / contentLength);
                ((DownloadHolder) listener).task.progress = progress;
            }
        }
    }

}
