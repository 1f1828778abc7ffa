/*
 * Keeps one random UUID per install in a private preferences file and replaces it once it is at
 * least 90 days old. The first call in a process decides: it reads the stored id and its
 * timestamp, and either keeps the id or generates a new one, saving the id, time and OOBE flag.
 * The result is then cached in memory. After that, every call returns the cached value without
 * reading preferences again. A device that is not yet provisioned gets one extra renewal period
 * before its id is replaced.
 */
package com.quadarix.bobbleapp.staticcontent.gifs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.UserPrefs;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;

import app.helpers.AppUtils;

import java.util.UUID;

/**
 * Generates, stores and periodically renews an anonymous id.
 */

public final class AnonymousId {

    private static final String PREFERENCES = "browser_anonymous_id";
    private static final String PREF_ANONYMOUS_ID = "anonymous_id";
    private static final String PREF_ANONYMOUS_ID_GENERATE_TIMESTAMP = "aigt";
    private static final String PREF_OOBE = "isOobe";
    // 3 Months
    private static final long AnonymousId_RENEWAL_INTERVAL_MILIS = 3 * 30 * 24 * 60 * 60 * 1000L;

    /**
     * Once set, loadAnonymousId returns this before any age check, so the 90-day renewal is only
     * evaluated on the first call in each process.
     */
    private static String cachedId;

    /**
     * Returns "" when context is null. Otherwise the context is not used, because preferences are
     * reached through the application instance.
     */
    public static String getAnonymousId(Context context) {
        String employeeId = "";
        if (context != null) {
            employeeId = loadAnonymousId();
        }
        return employeeId;
    }

    private static void saveAnonymousId(String identifier) {
        SharedPreferences prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance().getApplicationContext(), PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_ANONYMOUS_ID, identifier);

        commitEditor(editor);


    }

    private static boolean isOobe() {
        SharedPreferences prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance().getApplicationContext(), PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_OOBE, false);
    }

    /**
     * The lock on the class makes concurrent first calls wait, so the second caller finds cachedId
     * set instead of generating and saving a second UUID.
     */
    private static synchronized String loadAnonymousId() {
        // Fast Path 1
        if (!TextUtils.isEmpty(cachedId)) { // If id is cached in memory then return it
            return cachedId;
        }

        final long currentTimestamp = System.currentTimeMillis();
        // This is 0 when no time was ever stored, so currentTimestamp - 0 exceeds the interval and
        // the renewal branch runs.
        final long lastAnonymousIdRenenawlTS = getLastCheckTime();


        String savedId = getStoredAnonymousId(PREFERENCES);
        // Example: a timestamp saved 91 days ago gives 7,862,400,000 ms, which is at least
        // 7,776,000,000, so renewal runs. At 89 days the stored id is simply cached.
        if (TextUtils.isEmpty(savedId) || (currentTimestamp - lastAnonymousIdRenenawlTS >= AnonymousId_RENEWAL_INTERVAL_MILIS)) {
            // An id created while the device was unprovisioned set the OOBE flag. When renewal
            // first comes due, that id is kept, the clock restarts and the flag clears, so the id
            // is replaced only at the renewal after that.
            if (isOobe() && !TextUtils.isEmpty(savedId)) { // If you fix it in OOBE then don't change it again
                saveLastCheckTime(currentTimestamp);
                setOobe(false);
                cachedId = savedId;
                return cachedId;
            }
            savedId = UUID.randomUUID().toString();

            cachedId = savedId;

            // Id, timestamp and flag go out in three separate commits. A failed commit is only
            // logged, so cachedId is still returned for this process but may be regenerated in a
            // later one.
            saveAnonymousId(cachedId);
            saveLastCheckTime(currentTimestamp);
            if (BobbleUtils.isDeviceNotProvisioned()) { // Set the flag if we are in OOBE Mode
                setOobe(true);
            }

            UserPrefs.getInstance().apply();
        } else {
            cachedId = savedId;
        }

        return cachedId;
    }

    private static long getLastCheckTime() {
        SharedPreferences prefs = AppUtils.getSharedPreferences(BobbleApp.getInstance(), PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getLong(PREF_ANONYMOUS_ID_GENERATE_TIMESTAMP, 0);
    }


    private static String getStoredAnonymousId(String prefName) {
        SharedPreferences prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance().getApplicationContext(), prefName, Context.MODE_PRIVATE);

        return prefs.getString(PREF_ANONYMOUS_ID, "");
    }

    private static void saveLastCheckTime(long timestamp) {
        SharedPreferences prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance().getApplicationContext(), PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong(PREF_ANONYMOUS_ID_GENERATE_TIMESTAMP, timestamp);
        commitEditor(editor);
    }

    private static void setOobe(boolean isOobe) {
        SharedPreferences prefs = BobbleApp.getInstance().getDefaultSharedPreferences(BobbleApp.getInstance().getApplicationContext(), PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_OOBE, isOobe);
        commitEditor(editor);

    }

    private static void commitEditor(SharedPreferences.Editor editor) {
            // commit() writes synchronously and reports success, which is what allows the failure
            // log below.
            boolean commited = editor.commit();
            if (!commited) DebugLog.logError("AnonymousID", "commit failed");
    }
}
