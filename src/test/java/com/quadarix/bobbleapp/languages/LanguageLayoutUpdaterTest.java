/*
 * Tests LanguageLayoutUpdater against a local server started once per class from
 * stubs/server-data. The test adds two layouts the server doesn't list, marks layout 601 as
 * downloaded with a path and writes a dictionary file. It then calls fetchLayouts and waits for
 * ApiCallPrefs' last config timestamp to change as the sign that the fetch finished. Finally it
 * checks that Room holds exactly the listed ids, that 601 took the server's URL while keeping its
 * download state, and that the dictionary file survived.
 */
package com.quadarix.bobbleapp.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadarix.bobbleapp.api.ApiEndPoint;
import com.quadarix.bobbleapp.prefs.ApiCallPrefs;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.dao.LayoutsDao;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The language list from the local stand-in server stored into Room by LanguageLayoutUpdater,
 * over the layouts the app seeded at start. instrumentedPackages gives this class its own
 * sandbox, so ApiEndPoint loads after the server's address is set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quadarix.bobbleapp.languages")
public class LanguageLayoutUpdaterTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0, Paths.get("stubs/server-data"));
        System.setProperty("local.server.url", server.baseUrl());
        // Asserted at setup so a wrong endpoint fails before any test rather than as a failed
        // fetch.
        assertEquals(server.baseUrl() + "/v4/bobbleKeyboardLanguages", ApiEndPoint.GET_BOBBLE_KEYBOARD_LANGUAGES_LIST);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Returns silently at the ten-second deadline; the caller's assertions report a timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // The short sleep lets background threads progress between looper runs.
            Thread.sleep(10);
        }
    }

    private static LayoutsModel find(List<LayoutsModel> layouts, long id) {
        for (LayoutsModel layout : layouts) {
            // Linear search by id; null when the id is absent.
            if (layout.getId() == id) return layout;
        }
        return null;
    }

    @Test
    public void serverListInsertsNewLayoutsDropsRemovedOnesAndKeepsTheDownloadState() throws Exception {
        settle(() -> LanguagePrefs.getInstance().isLanguageSeeded());
        LayoutsDao dao = BobbleRoomDB.getDatabase().getLayoutsDao();
        // Layout 999 of language 9 and layout 603 of language 6 are not in the server's list, so
        // the fetch should remove both.
        LayoutsModel dropped = new LayoutsModel(999);
        dropped.setLanguageId(9);
        dao.insertLayout(dropped);
        // A Tamil layout the server no longer lists, while Tamil's other layouts stay.
        LayoutsModel droppedTamil = new LayoutsModel(603);
        droppedTamil.setLanguageId(6);
        dao.insertLayout(droppedTamil);
        File tamilDictionary = new File(AppPrefs.getInstance().getPrivateDirectory(), "resources/languages/bobble_keyboard_language_6/6.txt");
        tamilDictionary.getParentFile().mkdirs();
        Files.write(tamilDictionary.toPath(), new byte[]{1});
        LayoutsModel tamil = find(dao.getAll(), 601);
        tamil.setDownloaded(true);
        tamil.setDictionaryUri("/data/ta.dic");
        dao.updateLayout(tamil);
        // Captured before fetching; settle waits for it to change.
        long before = ApiCallPrefs.getInstance().getLastConfigCallTimestamp();

        LanguageLayoutUpdater.getInstance().fetchLayouts(true, false);
        settle(() -> ApiCallPrefs.getInstance().getLastConfigCallTimestamp() != before);

        List<LayoutsModel> stored = dao.getAll();
        List<Long> ids = new ArrayList<>();
        for (LayoutsModel layout : stored) ids.add(layout.getId());
        // Sorted in natural order so the comparison does not depend on the DAO's row order.
        ids.sort(null);
        assertEquals(List.of(135L, 301L, 601L, 602L), ids);
        tamil = find(stored, 601);
        assertEquals(server.baseUrl() + "/files/dictionaries/6.txt", tamil.getDictionaryURL());
        assertTrue(tamil.isDownloaded());
        assertEquals("/data/ta.dic", tamil.getDictionaryUri());
        // Dropping layout 603 leaves the dictionary file of language 6 in place.
        assertTrue(tamilDictionary.exists());
    }
}
