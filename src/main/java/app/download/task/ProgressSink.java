/*
 * Counts bytes written through a ProgressRequestBody's sink. After each write is forwarded, it
 * posts the running total and the body length as MSG_PROGRESS to the body's ProgressHandler.
 */
package app.download.task;

import app.download.progress.ProgressMessage;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public class ProgressSink extends ForwardingSink {
    public long bytesWritten = 0;
    public long contentLength = 0;
    public final ProgressRequestBody body;

    public ProgressSink(ProgressRequestBody body, Sink delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);

        // The length is read on the first write and read again on each write while it stays 0.
        if (contentLength == 0) {
            contentLength = body.contentLength();
        }

        bytesWritten += byteCount;

        if (body.handler != null) {
            body.handler.obtainMessage(ProgressHandler.MSG_PROGRESS, new ProgressMessage(bytesWritten, contentLength)).sendToTarget();
        }
    }
}
