/*
 * Saves watermarks through StickerRepo and looks them up by URL in the app's own database. The
 * test checks that a URL not yet saved gives null, that saving a URL a second time replaces its
 * local path, and that getWatermark and findByUrl return the same row.
 */
package com.quadarix.bobbleapp.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quadarix.bobbleapp.data.WaterMark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Through the app's own database (BobbleRoomDB.getDatabase()). */
@RunWith(RobolectricTestRunner.class)
public class StickerRepoTest {

    @Test
    public void savedWatermarkIsFoundByItsUrlAndSavingAgainReplacesThePath() {
        // The nanoTime suffix makes the URL unique in the shared database, so the null check below
        // holds.
        String url = "https://cdn.test/watermark-" + System.nanoTime() + ".png";
        assertNull(StickerRepo.getWatermark(url));

        StickerRepo.saveWatermark(new WaterMark(url, "/files/w1.png"));
        assertEquals("/files/w1.png", StickerRepo.getWatermark(url).getLocalPath());

        // Same URL with a new path: the row is replaced, not added.
        StickerRepo.saveWatermark(new WaterMark(url, "/files/w2.png"));
        assertEquals("/files/w2.png", StickerRepo.getWatermark(url).getLocalPath());
        // The second lookup has to see the replaced path as well.
        assertEquals("/files/w2.png", StickerRepo.findByUrl(url).getLocalPath());
    }
}
