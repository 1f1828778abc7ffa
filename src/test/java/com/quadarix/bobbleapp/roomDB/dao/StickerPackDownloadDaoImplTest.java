package com.quadarix.bobbleapp.roomDB.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StickerPackDownloadDaoImplTest {

    @Test
    public void insertQueryUpdateDelete() {
        StickerPackDownloadDao dao = new StickerPackDownloadDaoImpl(
                Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TestDb.class).allowMainThreadQueries().build());
        StickerPackDownloadModel pack = new StickerPackDownloadModel();
        pack.setIds(7);
        pack.setName("cats");
        dao.insert(pack);
        assertEquals("cats", dao.getById(7).getName());

        pack.setName("dogs");
        assertEquals(1, dao.update(Collections.singletonList(pack)));
        assertEquals("dogs", dao.getById(7).getName());

        dao.observeById(7).blockingAwait();
        assertEquals(true, dao.getById(7).isVisited());

        assertEquals(1, dao.delete(Collections.singletonList(pack)));
        assertNull(dao.getById(7));
    }
}
