/*
 * Exercises the Room DAOs against an in-memory BobbleRoomDB that is closed after each test, with
 * main-thread queries allowed so every call runs inline. Each test inserts a few rows through one
 * DAO, then checks ordering, filtering, updates and deletes by the ids or names returned. Small
 * builders set only the fields the queries use, and layoutIds flattens results into an id array
 * for order-sensitive comparison.
 */
package com.quadarix.bobbleapp.roomDB;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel;
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;
import com.quadarix.bobbleapp.roomDB.dao.ClipboardDao;
import com.quadarix.bobbleapp.roomDB.dao.GifPackDownloadDao;
import com.quadarix.bobbleapp.roomDB.dao.LayoutsDao;
import com.quadarix.bobbleapp.roomDB.dao.PhraseDao;
import com.quadarix.bobbleapp.roomDB.dao.RecentGifsDao;
import com.quadarix.bobbleapp.roomDB.dao.RecentStickersDao;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.gifs.model.RecentGifsModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.RecentStickersModel1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The DAOs the jobs use, on an in-memory copy of the app's database (schema v11). */
@RunWith(RobolectricTestRunner.class)
public class BobbleRoomDBTest {

    /**
     * JUnit makes a new instance for each test method, so each test starts from an empty database.
     */
    private final BobbleRoomDB db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), BobbleRoomDB.class)
            .allowMainThreadQueries().build();

    @After
    public void close() {
        db.close();
    }

    private static LayoutsModel layout(long id, long languageId, boolean downloaded, boolean suggested, int position) {
        LayoutsModel model = new LayoutsModel(id);
        model.setLanguageId(languageId);
        model.setDownloaded(downloaded);
        model.setSuggested(suggested);
        model.setCurrentPosition(position);
        return model;
    }

    private static long[] layoutIds(List<LayoutsModel> layouts) {
        return layouts.stream().mapToLong(LayoutsModel::getId).toArray();
    }

    @Test
    public void layouts() {
        LayoutsDao dao = db.getLayoutsDao();
        LayoutsModel tamil = layout(1, 10, true, false, 1);
        // Layout 3 has position 0 and layout 1 has position 1. Keyboard order therefore lists 3
        // before 1, although 1 was inserted first.
        dao.insertAll(Arrays.asList(tamil, layout(2, 10, false, true, 2), layout(3, 20, true, false, 0)));

        // Enabled layouts in keyboard order; suggested ones not yet downloaded; layouts of a language.
        assertArrayEquals(new long[]{3, 1}, layoutIds(dao.getByFlag(true)));
        assertArrayEquals(new long[]{2}, layoutIds(dao.getByFlags(true, false)));
        assertArrayEquals(new long[]{1, 2}, layoutIds(dao.getByLanguageId(10)));
        assertEquals(1, dao.getLayoutCount(10, 2));
        assertEquals(0, dao.getLayoutCount(20, 2));

        // Enabling 2 and disabling 1 and 3 leaves only 2, so setAllEnabled sets the flag on
        // exactly the listed ids.
        dao.setAllEnabled(Collections.singletonList(2L), true);
        dao.setAllEnabled(Arrays.asList(1L, 3L), false);
        assertArrayEquals(new long[]{2}, layoutIds(dao.getByFlag(true)));

        // A downloaded file's path goes to every layout of its language.
        dao.updateDictionaryUri(10, "/files/ta.dict");
        // Both updates key on language 10, so layouts 1 and 2 change while layout 3 of language 20
        // keeps a null path.
        dao.updateLocalVersion(10, 4);
        LayoutsModel current = dao.getById(2).get(0);
        assertEquals("/files/ta.dict", current.getDictionaryUri());
        assertEquals(4, current.getLocalVersion());
        assertNull(dao.getById(3).get(0).getDictionaryUri());

        tamil.setLanguageName("Tamil");
        assertEquals(1, dao.updateLayout(tamil));
        assertEquals("Tamil", dao.getById(1).get(0).getLanguageName());
        assertEquals(1, dao.deleteLayout(tamil));
        // After layout 1 is deleted, getAll lists 3 then 2, again by position.
        assertArrayEquals(new long[]{3, 2}, layoutIds(dao.getAll()));
    }

    @Test
    public void clipboard() {
        ClipboardDao dao = db.getClipboardDao();
        ClipboardModel old = new ClipboardModel("old", 0, false, 1000L);
        ClipboardModel pinned = new ClipboardModel("pinned", 0, true, 1000L);
        ClipboardModel fresh = new ClipboardModel("fresh", 0, false, 9000L);
        for (ClipboardModel clip : Arrays.asList(old, pinned, fresh)) {
            // insert returns the new row id, which is stored back so the later update and delete
            // calls find the row.
            clip.setId(dao.insert(clip));
        }

        // Unpinned clips older than the expiry go; pinned ones stay.
        assertEquals(1, dao.deleteExpired(10000L, 5000L, false));
        assertNull(dao.findByClipboard("old"));
        assertEquals(2, dao.getAll().size());

        pinned.setMarked(false);
        assertEquals(1, dao.update(pinned));
        // Unmarking pinned leaves no marked clip. Once fresh is deleted, pinned is the only
        // unmarked clip left.
        assertTrue(dao.getMarkedById(true).isEmpty());
        assertEquals(1, dao.delete(fresh));
        assertEquals("pinned", dao.getMarkedByTimestamp(false).get(0).getClipboard());
    }

    @Test
    public void phrases() {
        PhraseDao dao = db.getPhraseDao();
        PhraseModel phrase = new PhraseModel("On my way", 0, 100L);
        phrase.setId(dao.insert(phrase));
        dao.insert(new PhraseModel("Call you later", 0, 200L));
        // getAll lists the later timestamp, 200, first.
        assertEquals("Call you later", dao.getAll().get(0).getPhrase());

        phrase.setPhrase("Running late");
        assertEquals(1, dao.update(phrase));
        assertEquals("Running late", dao.findById(phrase.getId()).getPhrase());
        // findByPhrase returns null, rather than throwing, once no row has that text.
        assertNull(dao.findByPhrase("On my way"));
        assertEquals(1, dao.delete(phrase));
        assertEquals(1, dao.getAll().size());
    }

    private static GifPackDownloadModel gifPack(int id, String name, boolean autoDownloaded, long timestamp) {
        GifPackDownloadModel pack = new GifPackDownloadModel();
        pack.setPackId(id);
        pack.setPackName(name);
        pack.setEnabled(autoDownloaded);
        pack.setCreatedAt(timestamp);
        return pack;
    }

    @Test
    public void gifPackDownloads() {
        GifPackDownloadDao dao = db.getGifPackDownloadDao();
        dao.insertPack(gifPack(1, "mine", false, 300L));
        // insertAllOrIgnore leaves the existing pack 1 as it was, so the name mine stays. Packs 2
        // and 3 are added.
        dao.insertAllOrIgnore(Arrays.asList(gifPack(1, "seeded", true, 100L), gifPack(2, "old", true, 100L), gifPack(3, "new", true, 200L)));
        assertEquals("mine", dao.getPackById(1).getPackName());
        // Auto-downloaded packs come ascending by created time (2 at 100, then 3 at 200) or
        // descending. Pack 1 is left out because it was inserted with the flag false.
        assertArrayEquals(new Object[]{2, 3}, dao.getAutoDownloadedByTimestamp(true).stream().map(GifPackDownloadModel::getPackId).toArray());
        assertArrayEquals(new Object[]{3, 2}, dao.getAutoDownloadedByTimestampDesc(true).stream().map(GifPackDownloadModel::getPackId).toArray());

        GifPackDownloadModel renamed = gifPack(2, "renamed", true, 100L);
        assertEquals(1, dao.updateAll(new ArrayList<>(Collections.singletonList(renamed))));
        // Both calls return Completables, so blockingAwait waits for each write before the reads.
        // As the reads show, markVisited sets the downloaded flag and updateLastVisited stores
        // 5000 in totalBytes.
        dao.markVisited(2).blockingAwait();
        dao.updateLastVisited(2, 5000L).blockingAwait();
        GifPackDownloadModel stored = dao.getPackById(2);
        assertEquals("renamed", stored.getPackName());
        assertTrue(stored.getDownloaded());
        assertEquals(5000L, stored.getTotalBytes());
        assertEquals(2, dao.countByIdOlderThan(2, 6000L));
        assertEquals(0, dao.countByIdOlderThan(2, 5000L));

        assertEquals(1, dao.deleteById(3));
        // The freshly built renamed object removes pack 2, leaving pack 1 as the only row.
        assertEquals(1, dao.deleteAll(Collections.singletonList(renamed)));
        assertArrayEquals(new Object[]{1}, dao.getAll().stream().map(GifPackDownloadModel::getPackId).toArray());
    }

    @Test
    public void recentStickersAndGifs() {
        RecentStickersDao stickers = db.getRecentStickersDao();
        RecentGifsDao gifs = db.getRecentGifsDao();
        // Twenty-one stickers and gifs are inserted with timestamps 1 to 21, one more than the 20
        // read back below.
        for (int i = 1; i <= 21; i++) {
            RecentStickersModel1 sticker = new RecentStickersModel1("s" + i, i, "https://cdn/s" + i + ".webp", 4, 100, 100);
            sticker.setTimestamp(i);
            stickers.insert(sticker);
            RecentGifsModel gif = new RecentGifsModel(i, "https://cdn/g" + i + ".gif", 100, 100, 9);
            gif.createdAt = i;
            gifs.insert(gif);
        }
        // Using a sticker again moves it to the front instead of adding a row.
        RecentStickersModel1 again = new RecentStickersModel1("s1", 1, "https://cdn/s1.webp", 4, 100, 100);
        again.setTimestamp(50);
        // Inserting s1 again with timestamp 50 replaces its row, so the sticker count does not
        // grow.
        stickers.insert(again);

        List<RecentStickersModel1> recentStickers = stickers.getAll();
        // Twenty stickers come back newest first: s1 at 50, then s21. s2, the oldest once s1 moved
        // up, is gone.
        assertEquals(20, recentStickers.size());
        assertEquals("s1", recentStickers.get(0).getStickerId());
        assertEquals("s21", recentStickers.get(1).getStickerId());
        assertFalse(recentStickers.stream().anyMatch(s -> s.getStickerId().equals("s2")));

        List<RecentGifsModel> recentGifs = gifs.getRecent();
        assertEquals(20, recentGifs.size());
        // Gifs, with none reused, also read back 20 newest first, starting at g21 with rank 9 and
        // height 100 intact.
        assertEquals("https://cdn/g21.gif", recentGifs.get(0).getName());
        assertEquals(9, (int) recentGifs.get(0).getRank());
        assertEquals(100, (int) recentGifs.get(0).getHeight());
    }
}
