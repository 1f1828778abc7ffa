package com.quadarix.bobbleapp.syncapi;

import android.content.Context;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.RemoteConfigUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Backs up the current keyboard settings (RemoteConfigUtils.buildSyncSettingsJson) on the server.
 */
public class SyncToServer {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static void sendUserPreferenceToServer(Context context) {
        if (!BobbleUtils.isPrivacyAccepted()) {
            return;
        }
        try {
            String settingsJson = RemoteConfigUtils.buildSyncSettingsJson(context);
            Request request = new Request.Builder().url(ApiEndPoint.PUT_USER_KEYBOARD_PREFERENCES)
                    .put(RequestBody.create(JSON, settingsJson)).build();
            try (Response response = BobbleApp.getInstance().getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    DebugLog.logError("SyncToServer", "storeUserPreferences failed: " + response.code());
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
