package app.download.task;

import app.download.progress.ProgressMessage;

import l.a0;
import l.f_2;

/**
 * Counts the bytes read through this source and posts the running total after every read.
 */
public class ProgressSource extends l.k_2 {
    public final ProgressResponseBody body;
    public long bytesRead;

    public ProgressSource(ProgressResponseBody body, a0 delegate) {
        super(delegate);
        this.body = body;
    }

    @Override
    public long c(f_2 sink, long byteCount) {
        long read = super.c(sink, byteCount);

        // A read of -1 marks the end of the stream and adds nothing. For example, reads of 100
        // then -1 leave the count at 100.
        bytesRead += read != -1 ? read : 0;

        if (body.progressHandler != null) {
            body.progressHandler.obtainMessage(ProgressHandler.MSG_PROGRESS, new ProgressMessage(bytesRead, body.delegate.b())).sendToTarget();
        }

        return read;
    }
}
