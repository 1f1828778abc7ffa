package com.quadarix.bobbleapp.syncapi;

import com.android.inputmethod.keyboard.clipboard.model.KeyboardShortcutsModel;
import com.android.inputmethod.keyboard.clipboard.utill.ClipboardSyncHelper;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Two-way sync of saved clips and shortcut phrases: the server's copy is merged into the local
 * database first, then the merged set is sent back.
 */
public class SyncShortcuts {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static void performSync() {
        if (!BobbleUtils.isPrivacyAccepted()) {
            return;
        }
        try {
            Request pull = new Request.Builder().url(ApiEndPoint.KEYBOARD_SHORTCUTS).get().build();
            try (Response response = BobbleApp.getInstance().getOkHttpClient().newCall(pull).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    DebugLog.logError("SyncShortcuts", "keyboardShortcuts failed: " + response.code());
                    return;
                }
                KeyboardShortcutsModel model = BobbleApp.getInstance().getGson()
                        .fromJson(response.body().string(), KeyboardShortcutsModel.class);
                ClipboardSyncHelper.importClipsAndShortcuts(model);
            }
            Request push = new Request.Builder().url(ApiEndPoint.KEYBOARD_SHORTCUTS)
                    .put(RequestBody.create(JSON, ClipboardSyncHelper.buildBackupJson().toString())).build();
            try (Response response = BobbleApp.getInstance().getOkHttpClient().newCall(push).execute()) {
                if (!response.isSuccessful()) {
                    DebugLog.logError("SyncShortcuts", "keyboardShortcuts upload failed: " + response.code());
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
