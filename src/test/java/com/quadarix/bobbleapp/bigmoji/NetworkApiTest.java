/*
 * Runs three network paths of the theme and update code against a local HTTP server that serves
 * stubs/server-data. The server is started once before any test and stopped after all of them.
 * Each test starts an asynchronous request and calls settle to drain the main looper until the
 * result appears in prefs, in a callback, in the sticker database or in the emoji cache, and only
 * then asserts. The server's address reaches the app through the local.server.url system property,
 * so that property has to be set before the endpoint constants are first read.
 */
package com.quadarix.bobbleapp.bigmoji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.androidnetworking.error.ANError;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.cache2.EmojiCache;
import com.quadarix.bobbleapp.data.repository.StickerRepo;
import com.quadarix.bobbleapp.listeners.ThemeCallback;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapplite.services.CustomRegionalIME;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The theme-detail call against the local stand-in server: a campaign theme is parsed and stored
 * by its caller (ResourceDownloader), an unknown id reaches the callback's error path.
 * instrumentedPackages gives this class its own sandbox, so ApiEndPoint loads after the
 * server's address is set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quadarix.bobbleapp.bigmoji")
public class NetworkApiTest {
    /**
     * Shared by every test in the class; its baseUrl() is the only way the tests learn the
     * server's address.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0, Paths.get("stubs/server-data"));
        // This must come before anything reads ApiEndPoint, because the endpoint string is built
        // from this property.
        System.setProperty("local.server.url", server.baseUrl());
        // Fails at once if the endpoint constant was built before the property was set, rather
        // than letting the tests below send requests elsewhere.
        assertEquals(server.baseUrl() + "/v4/bobbleKeyboardThemes/", ApiEndPoint.FETCH_THEME_DETAIL);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, because the requests run on real background threads.
        long end = System.currentTimeMillis() + 10000;
        // On timeout the loop just returns without failing, so a slow or missing answer shows up
        // as a failing assertion in the calling test.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs whatever the background work has posted to the main thread so far, which
            // includes the result callbacks.
            ShadowLooper.idleMainLooper();
            // The short sleep lets network threads make progress between drains of the looper.
            Thread.sleep(10);
        }
    }

    @Test
    public void campaignThemeIsParsedAndAddedToTheStoredThemes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // Asks for campaign theme 2; ResourceDownloader stores it in the custom themes pref once
        // the answer is parsed.
        ResourceDownloader.getInstance().requestCampaignTheme(context, 2, false);
        // Waits on the raw JSON text of the stored themes, so it finishes once the quoted name
        // "Dark" appears anywhere in it.
        settle(() -> BobbleApp.getInstance().getBobblePrefs().getCustomThemes().get().contains("\"Dark\""));

        JSONArray themes = new JSONArray(BobbleApp.getInstance().getBobblePrefs().getCustomThemes().get());
        // Assumes the newly added theme is the first entry of the stored array.
        JSONObject first = themes.getJSONObject(0);
        assertEquals(2, first.getInt("themeId"));
        assertEquals("Dark", first.getString("themeName"));
        assertEquals("#263238", first.getString("keyboardBackgroundColor"));
    }

    @Test
    public void unknownThemeReachesOnThemeAppliedWithTheNotFoundCode() throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // A one-element array, so the anonymous callback can write to it even though the local
        // variable is effectively final.
        final boolean[] applied = new boolean[1];

        NetworkApi.getThemeDetails(RuntimeEnvironment.getApplication(), 99, new ThemeCallback() {
            @Override
            public void onThemeSelected(Theme theme) {
                outcome.set(theme);
            }

            @Override
            public void onThemeApplied(Theme theme, ANError downloadError) {
                // Records whether the error arrived without a theme.
                applied[0] = theme == null;
                // Setting outcome here is what ends the settle below.
                outcome.set(downloadError);
            }
        });
        // If onThemeSelected ran instead, outcome holds a Theme, and the cast on the next line
        // would throw.
        settle(() -> outcome.get() != null);

        assertTrue(applied[0]);
        ANError error = (ANError) outcome.get();
        assertEquals(404, error.getErrorCode());
        // The server's 404 body is passed through on the ANError, so the text can be checked as
        // well as the code.
        assertTrue(error.getErrorBody().contains("themeNotFound"));
    }

    @Test
    public void updateCheckStoresTheEmojiStickerDataAndTheWorkerDownloadsItsArt() throws Exception {
        LocalServerRunner.acceptPrivacy(RuntimeEnvironment.getApplication());
        // The clock starts at 0 here: past the data's interval since a call never made.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // The watermark URL given in the server's sticker data; it is also the key of the
        // watermark's database row.
        String mark = server.baseUrl() + "/files/images/swatch.png";

        // Creates the keyboard service and starts its update check directly; the downloads
        // continue on background work.
        Robolectric.buildService(CustomRegionalIME.class).create().get().checkForUpdates();
        // Both parts have to be present: the watermark row and the emoji's entry in the cache's
        // image map.
        settle(() -> StickerRepo.getWatermark(mark) != null && EmojiCache.getInstance().getImageUrls().containsKey("\uD83D\uDE02"));

        // The image map's value is a local file path, so the bytes on disk must equal the server's
        // joy.png.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server-data/files/emoji/joy.png")),
                Files.readAllBytes(Paths.get(EmojiCache.getInstance().getImageUrls().get("\uD83D\uDE02"))));
        // The watermark row's local path has to point to a downloaded file that really exists.
        assertTrue(new File(StickerRepo.getWatermark(mark).getLocalPath()).isFile());
        // The emoji's first watermark is the one from the server data.
        assertEquals(mark, EmojiCache.getInstance().getWatermarks().get("\uD83D\uDE02").get(0).getUrl());
    }
}
