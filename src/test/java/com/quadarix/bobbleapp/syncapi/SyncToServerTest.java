package com.quadarix.bobbleapp.syncapi;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.util.LocalServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.Request;
import okhttp3.Response;

@RunWith(LocalServerRunner.class)
// A sandbox of its own: no earlier test has started the keyboard (which hands the emoji row settings their context).
@Config(instrumentedPackages = "com.quadarix.bobbleapp.syncapi")
public class SyncToServerTest {

    @Test
    public void settingsAreBackedUpWithoutTheKeyboardHavingRun() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalServerRunner.acceptPrivacy(context);
        AppPrefs2.getBobblePreferences(context).edit().putBoolean("emoji_number", false).commit();

        SyncToServer.sendUserPreferenceToServer(context);

        Request request = new Request.Builder().url(ApiEndPoint.GET_USER_KEYBOARD_PREFERENCES).build();
        try (Response response = BobbleApp.getInstance().getOkHttpClient().newCall(request).execute()) {
            JsonObject stored = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(false, stored.get("emojiRowEnabled").getAsBoolean());
        }
    }
}
