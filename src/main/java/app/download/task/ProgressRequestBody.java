package app.download.task;

import com.androidnetworking.interfaces.UploadProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Wraps a request body so that upload progress reaches a ProgressHandler on the main looper.
 */
public class ProgressRequestBody extends RequestBody {
    public final RequestBody delegate;
    public BufferedSink sink;
    public ProgressHandler handler;

    public ProgressRequestBody(RequestBody requestBody, UploadProgressListener progressListener) {
        delegate = requestBody;
        handler = new ProgressHandler(progressListener);
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each call wraps the sink it is given, so a second write goes to its own sink and counts
        // from zero again.
        this.sink = Okio.buffer(new ProgressSink(this, sink));

        delegate.writeTo(this.sink);
        // Flushing pushes any buffered bytes through ProgressSink, so the last count gets posted.
        this.sink.flush();
    }
}
