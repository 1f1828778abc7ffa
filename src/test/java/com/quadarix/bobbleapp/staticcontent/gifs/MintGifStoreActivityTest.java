/*
 * Opens the GIF store activity, waits until its list shows one pack name, and checks that the name
 * is "Reactions". It then clicks the first row and builds the detail activity from the Intent the
 * store started. The detail checks reuse BobbleStoreActivityTest.rowTexts, whose measure and
 * layout pass creates the rows, so the cell count below only runs after that await has laid the
 * list out.
 */
package com.quadarix.bobbleapp.staticcontent.gifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.staticcontent.stickers.activity.BobbleStoreActivityTest;
import com.quadarix.bobbleapp.util.LocalServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The GIF store against the stand-in server: its packs listed, and a tapped pack's detail shows the pack's gifs. */
@RunWith(LocalServerRunner.class)
// A sandbox of its own: static click throttles and the shared Room instance carry earlier tests' state.
@org.robolectric.annotation.Config(instrumentedPackages = "com.quadarix.bobbleapp.staticcontent.gifs")
public class MintGifStoreActivityTest {

    @Test
    public void storeListsTheServersGifPacksAndAPacksDetailShowsItsGifs() throws Exception {
        MintGifStoreActivity store = Robolectric.buildActivity(MintGifStoreActivity.class).setup().get();
        View root = store.getWindow().getDecorView();
        // Packs load asynchronously, so the await polls until exactly one named row exists before
        // the list is compared.
        assertTrue(LocalServerRunner.await(() -> BobbleStoreActivityTest.rowTexts(root, R.id.recyclerView_store, R.id.stickers_name).size() == 1));
        assertEquals(Arrays.asList("Reactions"), BobbleStoreActivityTest.rowTexts(root, R.id.recyclerView_store, R.id.stickers_name));

        ((RecyclerView) store.findViewById(R.id.recyclerView_store)).getChildAt(0).performClick();
        // Under Robolectric the click does not launch anything; the shadow records the started
        // Intent, which is replayed here so the detail activity gets the same extras.
        Intent detailIntent = shadowOf(store).getNextStartedActivity();
        GifPackDetailActivity detail = Robolectric.buildActivity(GifPackDetailActivity.class, detailIntent).setup().get();
        View detailRoot = detail.getWindow().getDecorView();

        assertTrue(LocalServerRunner.await(() -> BobbleStoreActivityTest.rowTexts(detailRoot, R.id.stickers_detail_recyclerview, R.id.stickerPackName).contains("Reactions")));
        RecyclerView gifs = detail.findViewById(R.id.stickers_detail_recyclerview);
        // Rows with no sticker_image view are skipped, so only GIF cells count toward the expected
        // 2.
        int cells = 0;
        for (int i = 0; i < gifs.getChildCount(); i++) {
            if (gifs.getChildAt(i).findViewById(R.id.sticker_image) != null) cells++;
        }
        assertEquals(2, cells);
    }
}
