/*
 * Process-wide singleton holding a list of pending swipe records. Uploads only happen after
 * start(), unless the caller forces them. An upload copies the pending records, posts them as one
 * JSON array, and removes them only when the server answers with success.
 */
package com.quadarix.bobbleapp.proximity;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.util.DebugLog;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Keeps swipe records (SwipeLog) while started and uploads them to the swipe log endpoint.
 */
public class SwipeLogger {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile SwipeLogger instance;

    private final Context context;
    private final List<SwipeLog> pendingLogs = new ArrayList<>();
    private boolean started;

    private SwipeLogger(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance. Only the first caller's context is used.
     */
    public static SwipeLogger getInstance(Context context) {
        if (instance == null) {
            synchronized (SwipeLogger.class) {
                if (instance == null) {
                    instance = new SwipeLogger(context);
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        started = true;
    }


    /**
     * Posts the pending swipe records; force sends them even when the logger was not started.
     */
    public void syncSwipeToServer(boolean force) {
        List<SwipeLog> logs;
        synchronized (this) {
            // Returns early with no request when nothing is pending, or when the logger is not
            // started and force is false.
            if (pendingLogs.isEmpty() || !(started || force)) return;
            // The snapshot lets the blocking network call run outside the lock, so other
            // synchronized methods are not held up during the upload.
            logs = new ArrayList<>(pendingLogs);
        }
        JSONArray array = new JSONArray();
        for (SwipeLog log : logs) {
            array.put(log.toJson());
        }
        Request request = new Request.Builder().url(ApiEndPoint.LOG_SWIPE)
                .post(RequestBody.create(JSON, array.toString())).build();
        // execute() blocks the calling thread, so this must run off the main thread;
        // try-with-resources closes the response.
        try (Response response = BobbleApp.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                synchronized (this) {
                    // Only the records in the snapshot are removed, so records added during the
                    // request stay pending. On a failed response or exception nothing is removed,
                    // and the next call sends them again.
                    pendingLogs.removeAll(logs);
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
