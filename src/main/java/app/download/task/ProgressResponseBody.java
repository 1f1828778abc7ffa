/*
 * Wraps a ResponseBody so that reads are counted. source() lazily builds one buffered
 * ProgressSource over the delegate's source and returns that same instance on later calls. Each
 * read posts progress to a DownloadProgressHandler made from the listener, while length and media
 * type come straight from the delegate.
 */
package app.download.task;

import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.internal.DownloadProgressHandler;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {
    public final ResponseBody delegate;
    public BufferedSource source;
    public DownloadProgressHandler progressHandler;

    public ProgressResponseBody(ResponseBody responseBody, DownloadProgressListener progressListener) {
        delegate = responseBody;
        progressHandler = new DownloadProgressHandler(progressListener);
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ProgressSource(this, delegate.source()));
        }

        return source;
    }
}
