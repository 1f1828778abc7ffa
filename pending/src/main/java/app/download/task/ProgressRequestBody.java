package app.download.task;

import app.download.listener.ProgressListener;

import k.b0;
import k.i0;
import l.g_2;

/**
 * Wraps a request body so that upload progress reaches a ProgressHandler on the main looper.
 */
public class ProgressRequestBody extends i0 {
    public final i0 delegate;
    public g_2 sink;
    public ProgressHandler handler;

    public ProgressRequestBody(i0 requestBody, ProgressListener progressListener) {
        delegate = requestBody;
        handler = new ProgressHandler(progressListener);
    }

    @Override
    public long a() {
        return delegate.a();
    }

    @Override
    public b0 b() {
        return delegate.b();
    }

    @Override
    public void e(g_2 sink) {
        // The wrapping sink is built on the first call and reused after that. The sink passed to
        // later calls is ignored.
        if (this.sink == null) {
            this.sink = f.h.a.b.b.b.g(new ProgressSink(this, sink));
        }

        delegate.e(this.sink);
        // Flushing pushes any buffered bytes through ProgressSink, so the last count gets posted.
        this.sink.flush();
    }
}
