package app.download.task;

import app.download.listener.DownloadConfig;

import k.b0;
import k.k0;
import l.h_2;

/**
 * Wraps a response body so that download progress reaches a ProgressTracker.
 */
public class ProgressResponseBody extends k0 {
    public final k0 delegate;
    public h_2 source;
    public ProgressTracker progressHandler;

    public ProgressResponseBody(k0 responseBody, DownloadConfig progressListener) {
        delegate = responseBody;
        progressHandler = new ProgressTracker(progressListener);
    }

    @Override
    public long b() {
        return delegate.b();
    }

    @Override
    public b0 d() {
        return delegate.d();
    }

    @Override
    public h_2 e() {
        // The source is built once and reused, so bytesRead keeps adding up across calls instead
        // of starting again at zero.
        if (source == null) {
            source = f.h.a.b.b.b.h(new ProgressSource(this, delegate.e()));
        }

        return source;
    }
}
