/*
 * Buffers JSON records in memory and sends them in one POST for each flushPending call, through
 * the app's shared OkHttp client. Any record the server did not accept is kept for the next flush.
 */
package com.quadarix.bobbleapp.logger;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Keeps keyboard proximity info records (key geometry per layout) while started and uploads
 * them to the proximity info endpoint.
 */
public class ProximityInfoLogger {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * The volatile field and the double check in getInstance let later calls skip the lock once
     * the instance exists.
     */
    private static volatile ProximityInfoLogger instance;

    private final Context context;
    private final List<JSONObject> pending = new ArrayList<>();
    private boolean started;

    private ProximityInfoLogger(Context context) {
        // Keeps the application context, so the singleton holds no activity; a context passed
        // after the first call is ignored.
        this.context = context.getApplicationContext();
    }

    public static ProximityInfoLogger getInstance(Context context) {
        if (instance == null) {
            synchronized (ProximityInfoLogger.class) {
                if (instance == null) {
                    instance = new ProximityInfoLogger(context);
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        started = true;
    }


    /**
     * Posts the pending records as one JSON array; they are dropped once the server accepted them.
     */
    public void flushPending() {
        List<JSONObject> records;
        synchronized (this) {
            if (pending.isEmpty()) return;
            // The records are copied under the lock and the request is made outside it, so the
            // lock is not held during the network call.
            records = new ArrayList<>(pending);
        }
        Request request = new Request.Builder().url(ApiEndPoint.LOG_PROXIMITY_INFO)
                .post(RequestBody.create(JSON, new JSONArray(records).toString())).build();
        // execute() blocks the calling thread until the response arrives; try-with-resources
        // closes the response.
        try (Response response = BobbleApp.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                synchronized (this) {
                    // removeAll drops only the records that were sent, not whatever pending holds
                    // by then. On a non-2xx reply or an exception, all of the records are kept.
                    pending.removeAll(records);
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
