package com.quadarix.bobbleapp.acid;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.DebugLog;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;

import java.util.concurrent.TimeUnit;

/**
 * Background worker that runs the upload to the server while the app is in background.
 */
public final class AcidUploadWorker extends Worker {

    public static final Companion Companion = new Companion();

    /**
     * 30 minutes, which is 1,800,000 ms.
     */
    private static final long intervalMillis = TimeUnit.MINUTES.toMillis(30L);

    public AcidUploadWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static final long getIntervalMillis() {
        return intervalMillis;
    }

    @Override
    public ListenableWorker.Result doWork() {
        ListenableWorker.Result result;
        try {
            // In the foreground no upload happens, yet the run still returns success.
            if (AppUtils.isAppInBackground(this.getApplicationContext())) {
                AcidLogger.getInstance(BobbleApp.getInstance().getApplicationContext()).syncToServer();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            result = ListenableWorker.Result.failure();
            return result;
        }
        result = ListenableWorker.Result.success();
        return result;
    }

    public static final PeriodicWorkRequest buildRequest(String tag, long length) {
        return AcidUploadWorker.Companion.createRequest(tag, length);
    }

    public static final class Companion {
        private Companion() { }

        /**
         * Creates a new upload worker request using given tag and interval
         * to enqueue for scheduling. The request requires a connected network.
         *
         * @param tag Tag to be added to the request.
         * @param length Interval in seconds.
         * @return Upload worker request.
         */
        public final PeriodicWorkRequest createRequest(String tag, long length) {
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

            // length is read in seconds, while the fixed 30-minute intervalMillis is passed as the
            // second duration in milliseconds.
            PeriodicWorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(AcidUploadWorker.class, length, TimeUnit.SECONDS,
                AcidUploadWorker.getIntervalMillis(), TimeUnit.MILLISECONDS);
            requestBuilder.addTag(tag);
            requestBuilder.setConstraints(constraints);
            return requestBuilder.build();
        }
    }
}
