/*
 * Runs periodic background upkeep through WorkManager. The nested Scheduler builds a periodic
 * request for this worker from the static interval and flex values, and the static buildRequest
 * just delegates to the single Scheduler instance. When a run finds the app in the background, it
 * flushes pending remote-config events and sends a heartbeat. It then runs registration, swipe
 * sync and the proximity flush only when their stored flags allow. When the app is in the
 * foreground, the run only posts a string event on the default EventBus. Any exception is logged
 * and turns the run into a failure result.
 */
package com.quadarix.bobbleapp.services;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.bigmoji.NetworkApi;
import com.quadarix.bobbleapp.logger.ProximityInfoLogger;
import com.quadarix.bobbleapp.proximity.SwipeLogger;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.RemoteConfigUtils;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

public final class BackgroundWorker extends Worker {

    /**
     * Builds the periodic work request that runs this worker.
     */
    public static final class Scheduler {
        /**
         * The private constructor leaves the static scheduler field as the only instance.
         */
        private Scheduler() {
        }

        public final PeriodicWorkRequest buildRequest(String tag) {
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                    .setRequiresBatteryNotLow(true).build();
            // With a 12-hour interval and a 30-minute flex, WorkManager runs the work within the
            // last 30 minutes of each 12-hour period, and only while a network is connected and
            // the battery is not low.
            PeriodicWorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(BackgroundWorker.class,
                    getIntervalMillis(), TimeUnit.MILLISECONDS,
                    getFlexIntervalMillis(), TimeUnit.MILLISECONDS);
            requestBuilder.addTag(tag);
            requestBuilder.setConstraints(constraints);
            return requestBuilder.build();
        }
    }

    public static final Scheduler scheduler = new Scheduler();

    public BackgroundWorker(
            Context context,
            WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private final static long intervalMillis = TimeUnit.HOURS.toMillis(12);
    private final static long flexIntervalMillis = TimeUnit.MINUTES.toMillis(30);

    public static final long getIntervalMillis() {
        return intervalMillis;
    }

    public static final long getFlexIntervalMillis() {
        return flexIntervalMillis;
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            if (AppUtils.isAppInBackground(getApplicationContext())) {
                RemoteConfigUtils.flushPendingEvents(getApplicationContext());
                NetworkApi.sendHeartBeat(getApplicationContext());
                // Registration is attempted on every background run until the stored registered
                // flag turns true.
                if (!BobbleApp.getInstance().getBobblePrefs().isRegistered().get()) {
                    NetworkApi.registerUser(getApplicationContext(), false, null, false);
                }
                if (BobbleUtils.isOnboardingShown()) {
                    SwipeLogger.getInstance(BobbleApp.getInstance().getApplicationContext().getApplicationContext()).syncSwipeToServer(false);
                }
                if(BobbleUtils.isSharePopupShown()) {
                    ProximityInfoLogger.getInstance(BobbleApp.getInstance().getApplicationContext().getApplicationContext()).flushPending();
                }
            } else {
                // In the foreground no network call is made here; only the string event is posted.
                EventBus.getDefault().post("connectivityReceiver");
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            return ListenableWorker.Result.failure();
        }
        return ListenableWorker.Result.success();
    }

    public static final PeriodicWorkRequest buildRequest(String tag) {
        return scheduler.buildRequest(tag);
    }
}
