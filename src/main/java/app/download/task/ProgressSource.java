/*
 * Counts bytes read from a ProgressResponseBody's source and posts each running total, with the
 * delegate's length, as MSG_PROGRESS to the body's download handler once per read call.
 */
package app.download.task;

import app.download.progress.ProgressMessage;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {
    public final ProgressResponseBody body;
    public long bytesRead;

    public ProgressSource(ProgressResponseBody body, Source delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long read = super.read(sink, byteCount);

        // End of stream returns -1, which adds 0, so the final report repeats the last total.
        bytesRead += read != -1 ? read : 0;

        if (body.progressHandler != null) {
            body.progressHandler.obtainMessage(ProgressHandler.MSG_PROGRESS, new ProgressMessage(bytesRead, body.delegate.contentLength())).sendToTarget();
        }

        return read;
    }
}
