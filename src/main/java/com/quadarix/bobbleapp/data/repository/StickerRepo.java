package com.quadarix.bobbleapp.data.repository;

import com.quadarix.bobbleapp.data.CachedResource;
import com.quadarix.bobbleapp.data.WaterMark;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.dao.WaterMarkDao;

/**
 * Local copies of downloaded sticker assets (watermarks, sounds, images), kept in the WaterMark
 * table as url -> local path.
 */
public final class StickerRepo {
    private StickerRepo() {
    }

    private static WaterMarkDao dao() {
        return BobbleRoomDB.getDatabase().getWaterMarkDao();
    }

    /** The saved copy of this url, or null. */
    public static WaterMark getWatermark(String url) {
        return dao().getByImageUrl(url);
    }

    public static CachedResource findByUrl(String url) {
        return getWatermark(url);
    }

    /** Saving a url again replaces its local path. */
    public static void saveWatermark(WaterMark waterMark) {
        dao().insert(waterMark);
    }
}
