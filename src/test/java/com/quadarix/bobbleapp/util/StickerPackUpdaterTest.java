/*
 * Runs under LocalServerRunner so that sticker and GIF pack syncs talk to its local server. The
 * first test accepts privacy, waits for the app start to seed pack 12, then syncs and checks both
 * the auto-download rows in the Room DAO and the stored call timestamp. It then shows that a
 * second call right away changes neither. The second test leaves privacy unaccepted and checks
 * that sticker and GIF fetches leave both timestamps as they were.
 */
package com.quadarix.bobbleapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quadarix.bobbleapp.prefs.ApiCallPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.dao.StickerPackDownloadDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

/** Pack sync against the stand-in server: its auto-download packs stored, the seeded one kept, throttle kept, and nothing before the privacy policy. */
@RunWith(LocalServerRunner.class)
public class StickerPackUpdaterTest {
    /**
     * Collects getIds() of every auto-download row into a TreeSet, so the comparison ignores row
     * order and duplicate rows.
     */
    private static Set<Integer> autoDownloadedIds(StickerPackDownloadDao dao) {
        Set<Integer> ids = new TreeSet<>();
        for (com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel pack : dao.getAllByFlag(true)) ids.add(pack.getIds());
        return ids;
    }

    @Test
    public void syncStoresTheServersPacksAndSkipsACallWithinTheInterval() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalServerRunner.acceptPrivacy(context);
        StickerPackDownloadDao dao = BobbleRoomDB.getDatabase().getStickerPackDownloadDao();
        // The app's first start seeds pack 12 (res/raw/seeded_stickers.json); the server lists it too, so it stays.
        assertTrue(LocalServerRunner.await(() -> autoDownloadedIds(dao).contains(12)));

        StickerPackUpdater.getInstance().checkForStickerUpdates(context, false);

        // The sync finishes off the test thread; a timestamp above zero is the sign that the call
        // completed and stored its packs.
        assertTrue(LocalServerRunner.await(() -> ApiCallPrefs.getInstance().getLastStickerPacksCallTimestamp() > 0));
        Set<Integer> expected = new TreeSet<>();
        expected.add(11);
        expected.add(12);
        assertEquals(expected, autoDownloadedIds(dao));

        long last = ApiCallPrefs.getInstance().getLastStickerPacksCallTimestamp();
        // Emptying the table first means that a second sync which did run would refill it. An
        // empty table plus an unchanged timestamp therefore shows the call was skipped.
        dao.delete(dao.getAllByFlag(true));
        StickerPackUpdater.getInstance().checkForStickerUpdates(context, false);
        // A skipped call gives no signal to wait on, so the test waits a fixed half second before
        // checking that nothing changed.
        Thread.sleep(500);
        assertEquals(last, ApiCallPrefs.getInstance().getLastStickerPacksCallTimestamp());
        assertTrue(dao.getAllByFlag(true).isEmpty());
    }

    @Test
    public void nothingSyncsBeforeThePrivacyPolicyIsAccepted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This test never calls acceptPrivacy, so the flag must start unset for the check to mean
        // anything.
        assertTrue(!BobbleUtils.isPrivacyAccepted());
        long stickers = ApiCallPrefs.getInstance().getLastStickerPacksCallTimestamp();
        long gifs = ApiCallPrefs.getInstance().getLastGifPacksCallTimestamp();

        StickerPackUpdater.getInstance().checkForStickerUpdates(context, true);
        GifPackSyncManager.getInstance().fetchGifPacks(context, true);
        Thread.sleep(500);

        assertEquals(stickers, ApiCallPrefs.getInstance().getLastStickerPacksCallTimestamp());
        assertEquals(gifs, ApiCallPrefs.getInstance().getLastGifPacksCallTimestamp());
    }
}
