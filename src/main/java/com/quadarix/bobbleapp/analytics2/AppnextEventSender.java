/*
 * Collects event strings in a synchronized list and hands them to the Appnext SDK in batches.
 * queueEvent adds an event on an RxJava computation thread, and flushEvents sends on an io thread.
 * Both do nothing until privacy is accepted. A send happens only when a popup may be shown and
 * more than an hour has passed since the stored last-call time.
 */
package com.quadarix.bobbleapp.analytics2;

import com.appnext.core.AppnextSDK;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.AdPrefs;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.Utils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class AppnextEventSender {
    private static AppnextEventSender instance;
    private static final String TAG = "b";


    /**
     * Shared by the computation and io threads. The synchronized wrapper makes each single call
     * atomic, and addEvent's contains() check keeps each distinct string queued once.
     */
    private final List<String> pendingEvents;

    private AppnextEventSender() {
        this.pendingEvents = Collections.synchronizedList(new ArrayList<>());
    }

    public static AppnextEventSender getInstance() {
        if (instance == null) {
            synchronized (AppnextEventSender.class) {
                instance = new AppnextEventSender();
            }
        }
        return instance;
    }

    private void addEvent(String event) {
        if(!BobbleUtils.isPrivacyAccepted()) return;
        if (Utils2.isPresent(event) && !pendingEvents.contains(event)) {
            pendingEvents.add(event);
        }
    }

    private void sendPendingEvents() {
        if(!BobbleUtils.isPrivacyAccepted()) return;
        if (BobbleUtils.canShowPopup(BobbleApp.getInstance().getApplicationContext())) {
            // Sends at most once per hour
            if(AdPrefs.getInstance().getLastAppnextRaCallTimestamp()==0 || System.currentTimeMillis()-AdPrefs.getInstance().getLastAppnextRaCallTimestamp()>3600000L) {
                if (pendingEvents.size() > 0) {
                    // The copy is sent so that removing the sent entries from the shared list
                    // afterwards cannot change what the SDK received.
                    ArrayList<String> tempArray = new ArrayList<>(pendingEvents);
                    AppnextSDK.sendRA(BobbleApp.getInstance().getApplicationContext(), tempArray);
                    pendingEvents.removeAll(tempArray);
                }
                // Recorded even when the list was empty, so an attempt with nothing pending still
                // starts a new one-hour wait.
                AdPrefs.getInstance().setLastAppnextRaCallTimestamp(System.currentTimeMillis());
                AdPrefs.getInstance().apply();
            }
        }
    }


    public void flushEvents() {
        Completable.fromRunnable((Runnable) () -> {
            sendPendingEvents();
        }).subscribeOn(Schedulers.io()).subscribe();
    }


    public void queueEvent(String event) {
        Completable.fromRunnable((Runnable) () -> {
            addEvent(event);
        }).subscribeOn(Schedulers.computation()).subscribe();
    }

}
