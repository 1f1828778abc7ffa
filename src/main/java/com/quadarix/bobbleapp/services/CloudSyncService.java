/*
 * Runs a cloud sync for each job handed to this JobIntentService: shortcuts are synced first, then
 * user preferences either come from the server or go to it.
 */
package com.quadarix.bobbleapp.services;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.executor.AppExecutors;
import com.quadarix.bobbleapp.syncapi.SyncFromServer;
import com.quadarix.bobbleapp.syncapi.SyncShortcuts;
import com.quadarix.bobbleapp.syncapi.SyncToServer;
import com.quadarix.bobbleapp.util.DebugLog;

import java.util.concurrent.Callable;

public class CloudSyncService extends JobIntentService {

    @Override
    public void onHandleWork(Intent intent) {
        DebugLog.logError("CloudService : ", "onHandleIntent");
        // The sync runs on this work thread, so this method returns only after the sync finishes.
        Callable sync = new Callable() {
            @Override
            public Object call() {
                SyncShortcuts.performSync();
                // Until the stored flag says cloud sync settings were retrieved, preferences are
                // pulled from the server; once the flag is set, local preferences are pushed
                // instead.
                if (!BobbleApp.getInstance().getBobblePrefs().isKeyboardCloudSyncSettingsRetrieved().get()) {
                    SyncFromServer.getUserPreferenceFromServer(getApplicationContext());
                } else {
                    SyncToServer.sendUserPreferenceToServer(getApplicationContext());
                }
                return null;
            }
        };
        try {
            sync.call();
        } catch (Exception e) {
            // Any failure in the sync steps is logged and swallowed, so the job still ends
            // normally.
            DebugLog.logException(e);
        }
    }
}
