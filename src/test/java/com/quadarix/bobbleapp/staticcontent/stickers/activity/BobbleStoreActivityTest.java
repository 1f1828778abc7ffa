/*
 * Runs the sticker store activity against the local server data and the shared Room database. The
 * public rowTexts helper forces a layout pass and collects row texts, and is also used by the GIF
 * store, share dialog and other tests; row then finds an already laid-out row by its text. Each
 * test waits with LocalServerRunner.await for asynchronous loads and saves, taps a download button
 * or a trending keyword, and checks the stored StickerPackDownloadModel, its icon file or the
 * filtered list. Saved pack rows stay in the database beyond one test, so the second test removes
 * them in its finally block.
 */
package com.quadarix.bobbleapp.staticcontent.stickers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.prefs.BobbleContentPrefs;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.roomDB.dao.StickerPackDownloadDao;
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobbleapp.util.LocalServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sticker store against the stand-in server: its packs listed, a download stored, a trending keyword searched. */
@RunWith(LocalServerRunner.class)
public class BobbleStoreActivityTest {

    /** Lays the list out and gives the text of each row's view with that id. */
    public static List<String> rowTexts(View root, int listId, int textId) {
        RecyclerView list = root.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // A missing view or adapter yields an empty list instead of an exception, so a polling
        // await simply keeps waiting.
        if (list == null || list.getAdapter() == null) return texts;
        // Nothing lays views out on its own here; an exact 480 by 4000 pixel pass makes the
        // RecyclerView create its child rows, and the tall height keeps short lists fully laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Expects the list already laid out, normally by an earlier rowTexts call; a text with no
     * matching row ends the test with an AssertionError naming it.
     */
    private static View row(View root, int listId, int textId, String text) {
        RecyclerView list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void storeListsTheServersPacksAndADownloadSavesTheIconAndARoomRow() throws Exception {
        BobbleStoreActivity activity = Robolectric.buildActivity(BobbleStoreActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertTrue(LocalServerRunner.await(() -> rowTexts(root, R.id.recyclerView_store, R.id.stickers_name).size() == 2));
        // The server's two packs appear in this order.
        assertEquals(Arrays.asList("Greetings", "Festival"), rowTexts(root, R.id.recyclerView_store, R.id.stickers_name));

        row(root, R.id.recyclerView_store, R.id.stickers_name, "Festival").findViewById(R.id.sticker_download).performClick();

        // The download saves on its own schedule, so the await polls the DAO until a row is
        // stored.
        assertTrue(LocalServerRunner.await(() -> !BobbleRoomDB.getDatabase().getStickerPackDownloadDao().getAll().isEmpty()));
        StickerPackDownloadModel saved = BobbleRoomDB.getDatabase().getStickerPackDownloadDao().getAll().get(0);
        // Id 12 and the name tie the stored row to the Festival pack tapped above; its icon is
        // expected at sticker_pack/12.png in the private directory, and a non-zero length shows
        // the file was written.
        assertEquals(12, saved.getIds().intValue());
        assertEquals("Festival", saved.getName());
        File icon = new File(AppPrefs.getInstance().getPrivateDirectory(), "sticker_pack/12.png");
        assertEquals(icon.getPath(), saved.getIconUri());
        assertTrue(icon.length() > 0);
    }

    @Test
    public void aPackDownloadStartedJustBeforeLeavingTheStoreIsStillSaved() throws Exception {
        ActivityController<BobbleStoreActivity> store = Robolectric.buildActivity(BobbleStoreActivity.class).setup();
        View root = store.get().getWindow().getDecorView();
        assertTrue(LocalServerRunner.await(() -> rowTexts(root, R.id.recyclerView_store, R.id.stickers_name).size() == 2));
        // The icon download holds its fragment weakly; the store's fragments stay reachable here, as they do for the moment it takes.
        List<android.app.Fragment> fragments = store.get().getFragmentManager().getFragments();

        row(root, R.id.recyclerView_store, R.id.stickers_name, "Greetings").findViewById(R.id.sticker_download).performClick();
        // The store is torn down right after the tap, so the save has to finish after the activity
        // is gone.
        store.pause().stop().destroy();

        try {
            assertTrue("the downloaded pack was never saved", LocalServerRunner.await(() -> BobbleRoomDB.getDatabase().getStickerPackDownloadDao().getById(11) != null));
            assertTrue(fragments.size() > 0);
        } finally {
            // The Room database and the seeding flag outlive this test's app: once its start has seeded, the rows go, and the other tests here start without them.
            LocalServerRunner.await(() -> BobbleContentPrefs.getInstance().isSeedingDone());
            StickerPackDownloadDao packs = BobbleRoomDB.getDatabase().getStickerPackDownloadDao();
            packs.delete(packs.getAll());
        }
    }

    @Test
    public void tappingATrendingKeywordListsItsPacks() throws Exception {
        BobbleStoreActivity activity = Robolectric.buildActivity(BobbleStoreActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.store_search).performClick();
        // Opening search loads the trending keywords; the await waits for "pongal" to be among
        // them.
        assertTrue(LocalServerRunner.await(() -> rowTexts(root, R.id.trendingSearchesRecyclerView, R.id.trending_search).contains("pongal")));

        row(root, R.id.trendingSearchesRecyclerView, R.id.trending_search, "pongal").findViewById(R.id.trending_search).performClick();

        // Tapping the keyword narrows the store list to the single pack that matches it.
        assertTrue(LocalServerRunner.await(() -> rowTexts(root, R.id.recyclerView_store, R.id.stickers_name).equals(Arrays.asList("Festival"))));
    }
}
