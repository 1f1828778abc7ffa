package com.quadarix.bobbleapp.syncapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.android.inputmethod.keyboard.clipboard.model.KeyboardShortcutsModel;
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;
import com.android.inputmethod.keyboard.clipboard.utill.ClipboardSyncHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.bigmoji.NetworkApi;
import com.quadarix.bobbleapp.services.CloudSyncService;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.util.LocalServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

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

        BobbleApp.getInstance().getBobblePrefs().isKeyboardCloudSyncSettingsRetrieved().put(true);

        // The keyboard's update check asks for the settings sync, which runs as CloudSyncService's job.
        NetworkApi.syncPreferences(false);
        assertTrue(context.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                .anyMatch(job -> job.getService().getClassName().equals(CloudSyncService.class.getName())));
        Robolectric.buildService(CloudSyncService.class).create().get().onHandleWork(new Intent());

        Request request = new Request.Builder().url(ApiEndPoint.GET_USER_KEYBOARD_PREFERENCES).build();
        assertTrue(LocalServerRunner.await(() -> {
            try (Response response = BobbleApp.getInstance().getOkHttpClient().newCall(request).execute()) {
                JsonObject stored = JsonParser.parseString(response.body().string()).getAsJsonObject();
                return stored.has("emojiRowEnabled") && !stored.get("emojiRowEnabled").getAsBoolean();
            } catch (java.io.IOException e) {
                return false;
            }
        }));
    }

    /**
     * Each sync merges the server's copy of the shortcuts into the phrases, parsed as SyncShortcuts
     * parses it: one kept there with spaces around it is stored once, trimmed, however often it comes
     * back, and one saved here with a trailing space is not stored again.
     */
    @Test
    public void shortcutsComingBackFromTheServerWithSpacesAreStoredOnce() {
        BobbleRoomDB.getDatabase().getPhraseDao().insert(new PhraseModel("see you "));
        KeyboardShortcutsModel server = BobbleApp.getInstance().getGson().fromJson(
                "{\"shortcuts\":[{\"text\":\" on my way \",\"usedAt\":1},{\"text\":\"see you \",\"usedAt\":2}]}",
                KeyboardShortcutsModel.class);
        ClipboardSyncHelper.importClipsAndShortcuts(server);
        ClipboardSyncHelper.importClipsAndShortcuts(server);

        List<PhraseModel> phrases = BobbleRoomDB.getDatabase().getPhraseDao().getAll();
        assertEquals(1, phrases.stream().filter(p -> p.getPhrase().trim().equals("on my way")).count());
        assertEquals(1, phrases.stream().filter(p -> p.getPhrase().trim().equals("see you")).count());
    }
}
