/*
 * Delivers upload progress on the main thread. ProgressSink posts MSG_PROGRESS messages carrying a
 * ProgressMessage, and handleMessage unpacks them for the listener. Any other message code falls
 * through to default Handler handling.
 */
package app.download.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.androidnetworking.interfaces.UploadProgressListener;
import app.download.progress.ProgressMessage;

public class ProgressHandler extends Handler {
    public final static int MSG_PROGRESS = 1;

    public final UploadProgressListener listener;

    public ProgressHandler(UploadProgressListener progressListener) {
        super(Looper.getMainLooper());
        listener = progressListener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_PROGRESS) {
            super.handleMessage(msg);
            return;
        }

        if (listener != null) {
            ProgressMessage progressMessage = (ProgressMessage) msg.obj;
            long bytesRead = progressMessage.bytesRead;
            long contentLength = progressMessage.totalBytes;

            // an empty body reports a total of zero bytes
            if (contentLength != 0) {
                // 512 of 2048 bytes arrives as onProgress(512, 2048); a total of 0 never reaches
                // the listener.
                listener.onProgress(bytesRead, contentLength);
            }
        }
    }

}
