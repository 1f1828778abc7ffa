package com.quadarix.bobbleapp.syncapi;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.bigmoji.CloudSettingsApplier;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Pulls the keyboard settings backed up on the server and restores them on this device.
 */
public class SyncFromServer {

    /**
     * Restores the stored settings and marks them retrieved, so later syncs push instead. An empty
     * backup only marks them retrieved; a failed call leaves the flag unset and is tried again.
     */
    public static void getUserPreferenceFromServer(Context context) {
        if (!BobbleUtils.isPrivacyAccepted()) {
            return;
        }
        Request request = new Request.Builder().url(ApiEndPoint.GET_USER_KEYBOARD_PREFERENCES).get().build();
        try (Response response = BobbleApp.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                DebugLog.logError("SyncFromServer", "getUserPreferences failed: " + response.code());
                return;
            }
            String settingsJson = response.body().string();
            if (new JSONObject(settingsJson).length() > 0) {
                CloudSettingsApplier.restoreSettings(context, settingsJson);
            }
            BobbleApp.getInstance().getBobblePrefs().isKeyboardCloudSyncSettingsRetrieved().put(true);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
