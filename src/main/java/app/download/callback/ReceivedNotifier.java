/*
 * Holds one fixed set of transfer figures and, when run, passes them to the AnalyticsListener's
 * onReceived. A null callback makes run do nothing, and every run reports the same values.
 */
package app.download.callback;

import com.androidnetworking.interfaces.AnalyticsListener;

public final class ReceivedNotifier implements Runnable {
    public final AnalyticsListener callback;
    public final long received;
    public final long total;
    public final long elapsed;
    public final boolean finished;

    public ReceivedNotifier(AnalyticsListener progressCallback, long currentIndex, long contentLength, long currentSpeed, boolean isCompleted){
        callback = progressCallback;
        received = currentIndex;
        total = contentLength;
        elapsed = currentSpeed;
        finished = isCompleted;
    }

    @Override
    public void run() {
        if(callback != null) {
            callback.onReceived(received, total, elapsed, finished);
        }
    }
}
