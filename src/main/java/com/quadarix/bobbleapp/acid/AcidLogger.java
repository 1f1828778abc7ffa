package com.quadarix.bobbleapp.acid;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;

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
 * Collects typed words (AcidWords) while started and uploads them to the ACID log endpoint from
 * AcidUploadWorker, which start() schedules under the tag "ACID_UPLOADER_JOB".
 */
public class AcidLogger {
    public static final String UPLOADER_TAG = "ACID_UPLOADER_JOB";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile AcidLogger instance;

    private final Context context;
    private final List<AcidWords> pendingWords = new ArrayList<>();
    private SentenceCompleteListener listener;
    private boolean started;

    private AcidLogger(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AcidLogger getInstance(Context context) {
        if (instance == null) {
            synchronized (AcidLogger.class) {
                if (instance == null) {
                    instance = new AcidLogger(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts collecting and schedules the periodic upload with the server's sync interval
     * (seconds).
     */
    public synchronized void start() {
        started = true;
        long interval = BobbleApp.getInstance().getBobblePrefs().getBinaryDictionarySyncInterval().get();
        BobbleApp.getWorkManager().enqueueUniquePeriodicWork(UPLOADER_TAG, ExistingPeriodicWorkPolicy.KEEP,
                AcidUploadWorker.buildRequest(UPLOADER_TAG, interval));
    }

    /**
     * Stops collecting, drops what was not uploaded and cancels the scheduled upload.
     */
    public synchronized void stop() {
        started = false;
        pendingWords.clear();
        BobbleApp.getWorkManager().cancelAllWorkByTag(UPLOADER_TAG);
    }

    public void setListener(SentenceCompleteListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Hands the listener the last sentence of the text once it ends (trailing spaces aside) with
     * the separator: "Hi. I want pizza. " with '.' gives "I want pizza.".
     */
    public void onTextReleased(String text, int separator) {
        String typed = text.trim();
        if (listener != null && !typed.isEmpty() && typed.charAt(typed.length() - 1) == separator) {
            listener.onSentenceComplete(typed.substring(typed.lastIndexOf(separator, typed.length() - 2) + 1).trim());
        }
    }


    /**
     * Posts the collected words as one JSON array; they are dropped once the server accepted them.
     */
    public void syncToServer() throws Exception {
        List<AcidWords> words;
        synchronized (this) {
            if (pendingWords.isEmpty()) return;
            words = new ArrayList<>(pendingWords);
        }
        JSONArray array = new JSONArray();
        for (AcidWords word : words) {
            array.put(word.toJson());
        }
        Request request = new Request.Builder().url(ApiEndPoint.LOG_ACID)
                .post(RequestBody.create(JSON, array.toString())).build();
        try (Response response = BobbleApp.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                synchronized (this) {
                    pendingWords.removeAll(words);
                }
            } else {
                DebugLog.logError("AcidLogger", "upload failed: " + response.code());
            }
        }
    }
}
