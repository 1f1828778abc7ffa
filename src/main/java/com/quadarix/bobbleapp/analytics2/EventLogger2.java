/*
 * Writes analytics events as rows in a local database and later posts the stored rows to a server.
 * Every logEvent, track and timed variant funnels into logEventWithTimestamp, which builds an
 * AnalyticsEvent and hands it to AnalyticsDatabase. EventBuilder gathers label parameters into a
 * JSON object and sends them through the same path, with the JSON text as the label. flush, run in
 * the background by start, adds the number of rows sent to a counter guarded by lock.
 * logKeyboardCloseTime moves that counter into keyboard preferences and resets it under the same
 * lock.
 */
package com.quadarix.bobbleapp.analytics2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.BatteryManager;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.data.AnalyticsEvent;
import com.quadarix.bobbleapp.database.AnalyticsDatabase;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardUsagePref;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.AppConstants2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger2 {
    /**
     * Guards eventsSentCount, so that flush adding sent rows and logKeyboardCloseTime reading and
     * resetting the count cannot interleave.
     */
    public final Object lock = new Object();
    private final HashMap<String, ArrayList<Long>> startTimes = new HashMap<>();
    private final HashMap<String, ArrayList<Long>> endTimes = new HashMap<>();
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private volatile static EventLogger2 instance;
    private int pendingCount = 0;
    private ArrayList<Long> timestamps = new ArrayList<>();
    private int eventCount = 0;
    private JSONArray eventsJsonA = new JSONArray();
    private JSONArray eventsJsonB = new JSONArray();
    private JSONArray eventsJsonC = new JSONArray();

    /**
     * Rows reported sent by flush since the last reset in logKeyboardCloseTime.
     */
    private int eventsSentCount = 0;

    /**
     * Subscription from start(); while it is not disposed, further start() calls return without
     * scheduling another flush.
     */
    private Disposable disposable = null;

    /**
     * Set by getInstance(Context). While it is null, flush falls back to the application's own
     * context.
     */
    private Context context;


    private EventLogger2() {
    }

    /**
     * The unsynchronized check keeps the common path lock-free. The second check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static EventLogger2 getInstance() {
        if (instance == null) {
            synchronized (EventLogger2.class) {
                if (instance == null) {
                    instance = new EventLogger2();
                }
            }
        }
        return instance;
    }

    /**
     * Same instance; the application context is kept for the flush.
     */
    public static EventLogger2 getInstance(Context context) {
        EventLogger2 logger = getInstance();
        if (context != null) {
            // Keeps the application-wide context rather than the one passed in, so the singleton
            // does not hold on to a shorter-lived context.
            logger.context = context.getApplicationContext();
        }
        return logger;
    }

    /**
     * Sends the events left pending by earlier runs, once, in the background.
     */
    public void start() {
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        // The error callback routes any failure to DebugLog.logException, so an error is logged
        // rather than left unhandled by RxJava.
        disposable = Completable.fromRunnable(this::flush).subscribeOn(Schedulers.io())
                .subscribe(() -> { }, DebugLog::logException);
    }

    /**
     * Posts the pending events to the log server; the sent rows are counted in the sent-events
     * count.
     */
    public void flush() {
        Context ctx = context != null ? context : BobbleApp.getInstance().getApplicationContext();
        try {
            // AnalyticsDatabase.flush returns how many rows went out, and that number is added
            // under lock. A failure anywhere in the call is logged and leaves the count unchanged.
            addEventsSentCount(AnalyticsDatabase.getInstance(ctx).flush(BobbleApp.getInstance().getOkHttpClient()));
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * Each call returns a fresh builder with its own event and JSON object.
     */
    public static EventBuilder newEventBuilder() {
        return new EventBuilder();
    }

    /**
     * Uses the current time and ItemCount.THREE. logJsonEvent and EventBuilder.buildAndSend reach
     * the database through this method.
     */
    public void logEvent2(String screenName, String eventAction, String eventName, String eventLabel) {
        logEventWithTimestamp(screenName, eventAction, eventName, eventLabel, System.currentTimeMillis(), AppConstants2.ItemCount.THREE);
    }

    /**
     * Passes its arguments unchanged to logEventWithTimestamp, as do logEventWithTime, track and
     * the timestamped logEventLegacy.
     */
    public void logEvent(String screenName, String eventAction, String eventName, String eventLabel, long timestamp, AppConstants2.ItemCount... count) {
        logEventWithTimestamp(screenName, eventAction, eventName, eventLabel, timestamp, count);
    }

    public void logEventWithTime(String screenName, String eventAction, String eventName, String eventLabel, long timestamp, AppConstants2.ItemCount... count) {
        logEventWithTimestamp(screenName, eventAction, eventName, eventLabel, timestamp, count);
    }

    /**
     * Fixes the count at ItemCount.THREE, as logEventAt does.
     */
    public void logTimedEvent(String screenName, String eventAction, String eventName, String eventLabel, long timestamp) {
        logEventWithTimestamp(screenName, eventAction, eventName, eventLabel, timestamp, AppConstants2.ItemCount.THREE);
    }

    public void logEventAt(String screenName, String eventAction, String eventName, String eventLabel, long timestamp) {
        logEventWithTimestamp(screenName, eventAction, eventName, eventLabel, timestamp, AppConstants2.ItemCount.THREE);
    }

    public void track(String screenName, String eventAction, String eventName, String eventLabel, long timestamp, AppConstants2.ItemCount... count) {
        logEventWithTimestamp(screenName, eventAction, eventName, eventLabel, timestamp, count);
    }

    public void logJsonEvent(String screenName, String eventAction, String eventName, String eventLabel) {
        logEvent2(screenName, eventAction, eventName, eventLabel);
    }

    /**
     * Read without the lock. logKeyboardCloseTime reads it inside synchronized(lock) so the read
     * and the reset act as one step.
     */
    public int getEventsSentCount() {
        return eventsSentCount;

    }

    /**
     * A caller that needs both the count and the reset must hold lock, as logKeyboardCloseTime
     * does; otherwise rows added by flush between the read and the reset drop out of the total.
     */
    public void resetEventsSentCount() {
        eventsSentCount = 0;
    }

    /**
     * Counts calls. Only when the count reaches exactly 10 is the value 10 written to the font
     * typed word count preference and applied, so the 9th or 11th call writes nothing.
     */
    public void incrementPendingCount() {
        pendingCount++;
        if (pendingCount == 10) {
            KeyboardUsagePref.getInstance().setFontTypedWordCount(pendingCount);
            KeyboardUsagePref.getInstance().getEditor().apply();
        }
    }

    /**
     * Calls incrementPendingCount count times, so 0 or a negative count does nothing. Passing 10
     * inside the loop still causes the single write: from 8 with count 5, the write happens on the
     * second iteration.
     */
    public void incrementEmojiCount(int count) {
        for (int i = 0; i < count; i++) {
            incrementPendingCount();
        }
    }

    public void logEvent(String screenName, String eventAction, String eventName, String eventLabel) {
        logEventWithTimestamp(screenName, eventAction, eventName, eventLabel, System.currentTimeMillis(), AppConstants2.ItemCount.THREE);
    }

    /**
     * All storage errors are caught here. A locked database is reported through BobbleUtils, and
     * any other exception through DebugLog, so database failures do not reach the caller.
     */
    public void logEventWithTimestamp(String screenName, String eventAction, String eventName, String eventLabel, long timestamp, AppConstants2.ItemCount... count) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.setScreenName(screenName);
        event.setEventAction(eventAction);
        event.setEventName(eventName);
        event.setEventLabel(eventLabel);
        // Seconds, taken from the clock at this call: 12345678 ms is stored as 12345.
        event.setEventTimestamp(System.currentTimeMillis() / 1000);
        event.setExtraInfo("not_sent");
        try {
            AnalyticsDatabase.getInstance(BobbleApp.getInstance().getApplicationContext()).logEvent(event);
        } catch (SQLiteDatabaseLockedException sqlEx) {
            BobbleUtils.logException("", sqlEx);
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }

    }


    /**
     * Needs ActiveLanguages to have a current layout, and a context that can register receivers
     * for the battery reading.
     */
    public void logKeyboardCloseTime(long time, String screen, Context context) {
        LayoutsModel layout = ActiveLanguages.getInstance().getCurrentLayout();
        int batteryLevel = getBatteryLevel(context);

        String languageCode = (layout.isTransliterationMode()) ? LanguageUtils.appendMergedLanguageCodes(layout.getLanguageCode()) + "_transliterated" : LanguageUtils.appendMergedLanguageCodes(layout.getLanguageCode());

        JSONObject json = new JSONObject();
        // If a put fails, the error is logged and the label still goes out with the keys put
        // before the failure.
        try {
            json.put("batteryLevel", batteryLevel);
            json.put("language", languageCode);
            json.put("layoutId", LanguageUtils.getCurrentLayoutId());
            json.put("languageId", LanguageUtils.getCurrentLanguageId());
        } catch (JSONException ex) {
            DebugLog.logException(ex);
        }
        // Label format is "<time>::<json>"; for example, time 4200 gives
        // "4200::{"batteryLevel":80,...}".
        String s = time + "::" + json.toString();
        logEventWithTimestamp("keyboard view", "KeyboardCloseTime_" + screen, "keyboard_closed_time::", s, System.currentTimeMillis() / 1000, AppConstants2.ItemCount.THREE);
        KeyboardPrefs keyboardPrefs = KeyboardPrefs.getInstance();
        int emojisUsedTopRow = KeyboardPrefs.getInstance().getKeyboardEmojisUsedTopRow();
        // Adds the rows sent since the last close to the stored top-row emoji count and zeroes the
        // counter while holding lock, so a flush finishing at the same moment is neither counted
        // twice nor dropped.
        synchronized (getInstance().lock) {
            keyboardPrefs.setKeyboardEmojisUsedTopRow(getInstance().getEventsSentCount() + emojisUsedTopRow);
            getInstance().resetEventsSentCount();
        }
        KeyboardPrefs.getInstance().apply();
    }

    /**
     * Called from flush on a background thread. Taking lock keeps concurrent additions and the
     * reset in logKeyboardCloseTime from losing updates.
     */
    public void addEventsSentCount(int count) {
        synchronized (lock) {
            this.eventsSentCount += count;
        }
    }

    private int getBatteryLevel(Context context) {
        // With a null receiver, registerReceiver registers nothing and returns the last sticky
        // ACTION_BATTERY_CHANGED intent, or null if there is none.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return -1;
        }
        double level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        double scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A missing or zero level or scale yields -1 rather than dividing by zero.
        if (level <= 0.0 || scale <= 0.0) {
            return -1;
        }
        // Truncated percentage: level 37 of scale 50 gives 74, and level 2 of scale 3 gives 66.
        return (int) ((level / scale) * 100.0);
    }

    @Deprecated
    public void logEventLegacy(String screenName, String eventAction, String eventName, String eventLabel, int scroll, String extraInfoStr) {
    }

    public void logEventLegacy(String screenName, String eventAction, String eventName, String eventLabel, long timestamp, AppConstants2.ItemCount count) {
        logEventWithTimestamp(screenName, eventAction, eventName, eventLabel, timestamp, count);
    }

    /**
     * Writes one item's fields into the JSON object it is given. A JSONException it throws makes
     * the builder leave out that key.
     */
    public interface JsonPopulator<T> {
        void populate(T item, JSONObject json) throws JSONException;
    }

    /**
     * Collects screen, action, name, an optional type and a JSON object of label parameters, then
     * logs them through EventLogger2 as one event whose label is the JSON text. Setters return the
     * builder for chaining, and the alias methods forward to the same setters.
     */
    public static class EventBuilder {

        private final AnalyticsEvent event;
        /**
         * Created lazily by getJsonObject. It stays null until a parameter is stored, and in that
         * case the event is logged with an empty-string label.
         */
        private JSONObject json;
        private boolean hasJsonOutput;
        private String eventType;

        public EventBuilder() {
            event = new AnalyticsEvent();
        }

        public EventBuilder setEventName(String eventName) {
            event.setEventName(eventName);
            return this;
        }

        public EventBuilder setEventAction(String eventAction) {
            event.setEventAction(eventAction);
            return this;
        }

        public EventBuilder setScreenName(String screenName) {
            event.setScreenName(screenName);
            return this;
        }

        public EventBuilder setScreen(String screenName) {
            return setScreenName(screenName);
        }

        public EventBuilder setScreenAt(String screenName) {
            return setScreenName(screenName);
        }

        public EventBuilder setEvent(String eventName) {
            return setEventName(eventName);
        }

        public EventBuilder setTitle(String eventAction) {
            return setEventAction(eventAction);
        }

        public EventBuilder setAction(String eventAction) {
            return setEventAction(eventAction);
        }

        /**
         * The type ("feature", "typing"...) fills whichever of action and name the caller left
         * empty, as in logEvent2(screen, "feature", name, label).
         */
        public EventBuilder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public EventBuilder setEventCategory(String eventType) {
            return setEventType(eventType);
        }

        public EventBuilder setCategory(String eventType) {
            return setEventType(eventType);
        }

        /**
         * JSONObject.wrap converts collections, arrays and maps to JSON types and returns null for
         * values it cannot wrap. Putting a null value removes the key instead of storing JSON
         * null.
         */
        public EventBuilder addLabelParam(String key, Object value) {
            putJsonValue(key, JSONObject.wrap(value));
            return this;
        }

        /**
         * The key is skipped when the value equals notToPut: ("count", 0, 0) adds nothing, while
         * ("count", 3, 0) adds count 3.
         */
        public EventBuilder addLabelParam(String key, int value, int notToPut) {
            return putJsonValueIfDifferent(key, value, notToPut);
        }

        public <T> EventBuilder addLabelParam(String key, T item, JsonPopulator<T> populator) {
            return putJsonObject(key, item, populator);
        }

        public EventBuilder addProperty(String key, Object value) {
            return addLabelParam(key, value);
        }

        public EventBuilder addLabel(String key, Object value) {
            return addLabelParam(key, value);
        }

        public EventBuilder addParam(String key, Object value) {
            return addLabelParam(key, value);
        }

        public <T> EventBuilder putJsonArray(String key, List<T> list, JsonPopulator<T> populator) {
            return putJsonList(key, list, populator);
        }

        /**
         * Nothing is written to the database until this or a buildAndSend variant runs.
         */
        public void log() {
            buildAndSend();
        }

        /**
         * Fills one field at most: the action if it is null, otherwise the name if it is null, so
         * with both set the type is dropped. Only null counts as missing, so an empty string
         * stays. Example: action "tap", no name and type "feature" give name "feature".
         */
        private void applyEventType() {
            if (eventType == null) return;
            if (event.getEventAction() == null) {
                event.setEventAction(eventType);
            } else if (event.getEventName() == null) {
                event.setEventName(eventType);
            }
        }

        private JSONObject getJsonObject() {
            if (json == null) {
                json = new JSONObject();
            }
            return json;
        }

        public EventBuilder putJsonValue(String key, String value) {
            putJsonValue(key, (Object) value);
            return this;
        }

        public EventBuilder putJsonValue(String key, Integer value) {
            putJsonValue(key, (Object) value);
            return this;
        }

        public EventBuilder putJsonValue(String key, Float value) {
            putJsonValue(key, (Object) value);
            return this;
        }

        public EventBuilder putJsonValueIfDifferent(String key, Integer value, int notToPut) {
            if (value != null && value.intValue() != notToPut) {
                putJsonValue(key, (Object) value);
            }
            return this;
        }

        /**
         * Null items are skipped, not written as JSON null, so [a, null, b] gives two objects. A
         * JSONException from the populator abandons the whole list and leaves the key out.
         */
        public <T> EventBuilder putJsonList(String key, List<T> list, JsonPopulator<T> populator) {
            if (list == null) return this;
            JSONArray array = null;
            try {
                for (T item : list) {
                    // Created on the first element, so an empty list leaves the array null, and
                    // the later put with null then stores no key.
                    if (array == null) array = new JSONArray();
                    if (item != null) {
                        JSONObject json = new JSONObject();
                        populator.populate(item, json);
                        array.put(json);
                    }
                }
                getJsonObject().put(key, array);
            } catch (JSONException ex) {
                // Ignore
            }
            return this;
        }

        /**
         * Same rules as the populator version, but each non-null item is stored as it is.
         */
        public <T> EventBuilder putJsonList(String key, List<T> list) {
            if (list == null) return this;
            JSONArray array = null;
            try {
                for (T item : list) {
                    if (array == null) array = new JSONArray();
                    if (item != null) {
                        // Simple objects e.g. String, Integer, Float
                        array.put(item);
                    }
                }
                getJsonObject().put(key, array);
            } catch (JSONException ex) {
                // Ignore
            }
            return this;
        }

        /**
         * The array follows the HashSet's iteration order, which is unspecified and not tied to
         * insertion order.
         */
        public <T> EventBuilder putJsonSet(String key, HashSet<T> set) {
            if (set == null) return this;
            JSONArray array = null;
            try {
                for (T item : set) {
                    if (array == null) array = new JSONArray();
                    if (item != null) {
                        // Simple objects e.g. String, Integer, Float
                        array.put(item);
                    }
                }
                getJsonObject().put(key, array);
            } catch (JSONException ex) {
                // Ignore
            }
            return this;
        }

        /**
         * A null item adds nothing. A JSONException from the populator leaves the key out.
         */
        public <T> EventBuilder putJsonObject(String key, T item, JsonPopulator<T> populator) {
            if (item == null) return this;
            try {
                JSONObject json = new JSONObject();
                populator.populate(item, json);
                getJsonObject().put(key, json);
            } catch (JSONException ex) {
                // Ignore
            }
            return this;
        }

        public EventBuilder putJsonValue(String key, Long value) {
            putJsonValue(key, (Object) value);
            return this;
        }

        public EventBuilder putJsonValue(String key, Boolean value) {
            putJsonValue(key, (Object) value);
            return this;
        }

        public void buildAndSend() {
            // Applied before reading action and name, so the logged event carries the filled-in
            // values.
            applyEventType();
            if (hasJsonOutput) {
                try {
                    String eventString = event.toString();
                    String prettyJson = json != null ? json.toString(4) : null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The JSON text becomes the label; for example, parameter count=3 gives the label
            // {"count":3}.
            EventLogger2.getInstance().logEvent2(event.getScreenName(),
                    event.getEventAction(),
                    event.getEventName(),
                    json == null ? "" : json.toString());
        }

        /**
         * Differs from buildAndSend only in going through the four-argument logEvent, which also
         * uses the current time and ItemCount.THREE.
         */
        public void buildAndSendLegacy() {
            applyEventType();
            if (hasJsonOutput) {
                try {
                    String eventString = event.toString();
                    String prettyJson = json != null ? json.toString(4) : null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            EventLogger2.getInstance().logEvent(
                    event.getScreenName(),
                    event.getEventAction(),
                    event.getEventName(),
                    json == null ? "" : json.toString());
        }

        /**
         * Target of the typed putJsonValue overloads. Their cast to Object selects this private
         * method; without the cast, each overload would call itself. A failed put is printed, and
         * the builder continues without that key.
         */
        private void putJsonValue(String key, Object value) {
            try {
                getJsonObject().put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
