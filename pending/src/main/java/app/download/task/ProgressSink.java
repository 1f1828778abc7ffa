package app.download.task;

import app.download.progress.ProgressMessage;

import l.f_2;
import l.y;

/**
 * Counts the bytes written through this sink and posts the running total for each write.
 */
public class ProgressSink extends l.j_2 {
    public long bytesWritten = 0;
    public long contentLength = 0;
    public final ProgressRequestBody body;

    public ProgressSink(ProgressRequestBody body, y delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public void p(f_2 source, long byteCount) {
        // The delegate takes the bytes first, so the count only grows after a write goes through.
        super.p(source, byteCount);

        // The length is read on the first write. While it stays 0, it is read again on each later
        // write.
        if (contentLength == 0) {
            contentLength = body.a();
        }

        bytesWritten += byteCount;

        if (body.handler != null) {
            body.handler.obtainMessage(ProgressHandler.MSG_PROGRESS, new ProgressMessage(bytesWritten, contentLength)).sendToTarget();
        }
    }
}
