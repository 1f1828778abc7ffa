/*
 * Checks the sticker pack download DAO against an in-memory Room database. JUnit makes a new test
 * instance for each test method, so every test gets an empty database from the field initialiser,
 * and the @After method closes it. The first test takes one row through insert, rename, visited
 * marks and delete. The second test shows that inserting an id that is already present keeps the
 * existing row and returns -1. It also checks the order in which auto-downloaded packs are listed.
 */
package com.quadarix.bobbleapp.roomDB.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StickerPackDownloadDaoImplTest {

    /**
     * allowMainThreadQueries lets the DAO be called straight from the test thread, with no
     * executor in between.
     */
    private final BobbleRoomDB db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), BobbleRoomDB.class)
            .allowMainThreadQueries().build();

    @After
    public void close() {
        db.close();
    }

    /**
     * Fills only the fields the assertions read: id, name, auto-download flag and timestamp.
     */
    private static StickerPackDownloadModel pack(int id, String name, boolean autoDownloaded, long timestamp) {
        StickerPackDownloadModel pack = new StickerPackDownloadModel();
        pack.setIds(id);
        pack.setName(name);
        pack.setIsAutoDownloaded(autoDownloaded);
        pack.setTimestamp(timestamp);
        return pack;
    }

    @Test
    public void insertQueryUpdateDelete() {
        StickerPackDownloadDao dao = db.getStickerPackDownloadDao();
        StickerPackDownloadModel pack = pack(7, "cats", false, 100L);
        dao.insert(pack);
        assertEquals("cats", dao.getById(7).getName());

        pack.setName("dogs");
        // update returns the number of rows changed, which is 1 because only pack 7 exists.
        assertEquals(1, dao.update(Collections.singletonList(pack)));
        assertEquals("dogs", dao.getById(7).getName());

        // blockingAwait waits for the write to finish, so the getById that follows reads the new
        // value.
        dao.markVisited(7).blockingAwait();
        assertTrue(dao.getById(7).isVisited());
        dao.updateLastVisited(7, 5000L).blockingAwait();
        assertEquals(5000L, dao.getById(7).getLastVisited());

        // delete also returns a row count; after it, getById gives null rather than throwing.
        assertEquals(1, dao.delete(Collections.singletonList(pack)));
        assertNull(dao.getById(7));
    }

    @Test
    public void seededPacksKeepTheirRowsAndListByAutoDownloadFlag() {
        StickerPackDownloadDao dao = db.getStickerPackDownloadDao();
        dao.insert(pack(1, "mine", false, 300L));
        // The seeder inserts with OR IGNORE: a pack the user already has keeps its row.
        Long[] ids = dao.insertAll(Arrays.asList(pack(1, "seeded", true, 100L), pack(2, "old", true, 100L), pack(3, "new", true, 200L)));
        // Room's ignored insert reports -1 in place of a row id, so the first of the three seeded
        // packs was dropped.
        assertEquals(-1L, (long) ids[0]);
        assertEquals("mine", dao.getById(1).getName());

        // Pack 1 kept its false flag, so only packs 2 and 3 are listed. By flag, 3 (timestamp 200)
        // must come before 2 (timestamp 100); by state, 2 comes first.
        assertArrayEquals(new Object[]{3, 2}, dao.getAllByFlag(true).stream().map(StickerPackDownloadModel::getIds).toArray());
        assertArrayEquals(new Object[]{2, 3}, dao.getAllByState(true).stream().map(StickerPackDownloadModel::getIds).toArray());

        // Three rows minus the one deleted by id leaves 2.
        assertEquals(1, dao.deleteById(2));
        assertEquals(2, dao.getAll().size());
    }
}
