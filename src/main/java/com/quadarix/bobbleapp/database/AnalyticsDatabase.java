/*
 * Stores analytics events in a SQLite table and uploads them in batches. logEvent inserts one row
 * per event. flush reads the rows marked not_sent in id order, posts them as one JSON array with
 * the given OkHttp client, and on a successful reply marks exactly those ids sent in a single
 * transaction. getEvents reads rows back by their extra_info value. One instance per process is
 * shared through getInstance.
 */
package com.quadarix.bobbleapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.data.AnalyticsEvent;
import com.quadarix.bobbleapp.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Queue of analytics events. Each event is one row; its extra info is "not_sent" until a flush
 * has posted it to the log server, then "sent".
 */
public class AnalyticsDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "analytics.db";
    private static final String TABLE = "events";
    public static final String NOT_SENT = "not_sent";
    public static final String SENT = "sent";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile AnalyticsDatabase instance;

    private AnalyticsDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static AnalyticsDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsDatabase.class) {
                if (instance == null) {
                    // The application context is kept, so the singleton never holds an activity.
                    instance = new AnalyticsDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, screen_name TEXT,"
                + " event_action TEXT, event_name TEXT, event_label TEXT, event_timestamp INTEGER, extra_info TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void logEvent(AnalyticsEvent event) {
        ContentValues values = new ContentValues();
        values.put("screen_name", event.getScreenName());
        values.put("event_action", event.getEventAction());
        values.put("event_name", event.getEventName());
        values.put("event_label", event.getEventLabel());
        values.put("event_timestamp", event.getEventTimestamp());
        values.put("extra_info", event.getExtraInfo());
        getWritableDatabase().insert(TABLE, null, values);
    }

    public List<AnalyticsEvent> getEvents(String extraInfo) {
        List<AnalyticsEvent> events = new ArrayList<>();
        // Rows come back in id order, which is insertion order because ids autoincrement.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "extra_info = ?", new String[]{extraInfo},
                null, null, "id")) {
            while (cursor.moveToNext()) {
                events.add(readEvent(cursor));
            }
        }
        return events;
    }

    /**
     * Posts every "not_sent" row to the log server as one JSON array and marks those rows "sent"
     * when the server answers with success. Returns how many rows were sent; a failed request
     * leaves them pending for the next flush.
     */
    public synchronized int flush(OkHttpClient client) throws IOException {
        // ids and events come from the same rows, so the later update marks only what was posted;
        // rows logged while the request runs are not in ids and stay not_sent. synchronized stops
        // two flushes on this instance from reading and posting the same rows.
        List<Long> ids = new ArrayList<>();
        JSONArray events = new JSONArray();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "extra_info = ?", new String[]{NOT_SENT},
                null, null, "id")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                try {
                    // The event's toString text is parsed as a JSON object; if that fails, the
                    // error is logged and the event is left out of the array, while its id stays
                    // in ids.
                    events.put(new JSONObject(readEvent(cursor).toString()));
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
            }
        }
        // With no pending rows, flush returns 0 without a network call.
        if (ids.isEmpty()) {
            return 0;
        }
        Request request = new Request.Builder()
                .url(ApiEndPoint.LOG_EVENTS)
                .post(RequestBody.create(JSON, events.toString()))
                .build();
        // A thrown IOException or a non-success reply leaves every row not_sent;
        // try-with-resources closes the response.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return 0;
            }
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("extra_info", SENT);
        // One transaction makes all the updates land together or none of them.
        db.beginTransaction();
        try {
            for (Long id : ids) {
                db.update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ids.size();
    }

    private static AnalyticsEvent readEvent(Cursor cursor) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setScreenName(cursor.getString(cursor.getColumnIndexOrThrow("screen_name")));
        event.setEventAction(cursor.getString(cursor.getColumnIndexOrThrow("event_action")));
        event.setEventName(cursor.getString(cursor.getColumnIndexOrThrow("event_name")));
        event.setEventLabel(cursor.getString(cursor.getColumnIndexOrThrow("event_label")));
        event.setEventTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("event_timestamp")));
        event.setExtraInfo(cursor.getString(cursor.getColumnIndexOrThrow("extra_info")));
        return event;
    }
}
