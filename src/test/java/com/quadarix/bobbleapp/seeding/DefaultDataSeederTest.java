/*
 * Runs the app's first-start seeding against the resources in res/raw and checks what ends up in
 * the database. The expected layout ids and campaign total are read from the same JSON resources
 * the seeder reads. The database is then polled with LocalServerRunner.await, because the rows may
 * arrive after seedDatabase returns. The second test accepts the privacy policy before seeding,
 * then checks that both pop-text fonts exist both as files and as DAO rows.
 */
package com.quadarix.bobbleapp.seeding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.poptext.storage.PopTextFontDao;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.util.LocalServerRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/** The app's first start (DefaultDataSeeder.seedDatabase) fills Room from res/raw and fetches the pop-text fonts. */
@RunWith(LocalServerRunner.class)
// A sandbox of its own: the seeded packs are counted in a database other tests don't fill.
@Config(instrumentedPackages = "com.quadarix.bobbleapp.seeding")
public class DefaultDataSeederTest {
    /**
     * Reads a raw resource in full as UTF-8 and parses it. The try-with-resources closes the
     * stream even when parsing fails.
     */
    private static JSONObject raw(Context context, int id) throws Exception {
        try (InputStream in = context.getResources().openRawResource(id)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void firstRunSeedsTheLanguagesCampaignsAndContentPacksOfResRaw() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A TreeSet drops duplicate ids and ignores order, so the comparison with the seeded
        // layouts is on the set of ids alone.
        Set<Long> layoutIds = new TreeSet<>();
        JSONArray languages = raw(context, R.raw.seeded_language).getJSONArray("keyboardLanguages");
        for (int i = 0; i < languages.length(); i++) {
            JSONArray layouts = languages.getJSONObject(i).getJSONArray("layouts");
            for (int j = 0; j < layouts.length(); j++) layoutIds.add(layouts.getJSONObject(j).getLong("id"));
        }
        // Sums the size of each intent's "campaigns" object across all intents. For example,
        // intents holding 2 and 3 campaigns give 5.
        int campaigns = 0;
        JSONObject intents = raw(context, R.raw.campaigns).getJSONObject("intents");
        for (Iterator<String> it = intents.keys(); it.hasNext(); ) {
            campaigns += intents.getJSONObject(it.next()).getJSONObject("campaigns").length();
        }
        // The lambdas below can only capture a final or effectively final copy of the running
        // total.
        final int expectedCampaigns = campaigns;

        DefaultDataSeeder.seedDatabase(context);

        BobbleRoomDB db = BobbleRoomDB.getDatabase();
        // ">=" only decides when seeding has caught up; the exact layout ids are compared right
        // after.
        assertTrue(LocalServerRunner.await(() -> db.getLayoutsDao().getAll().size() >= layoutIds.size()
                && db.getCampaignDao().count() >= expectedCampaigns));
        Set<Long> seeded = new TreeSet<>();
        for (LayoutsModel layout : db.getLayoutsDao().getAll()) seeded.add(layout.getId());
        assertEquals(layoutIds, seeded);
        // One sticker pack and one GIF pack, each with its placeholder icon copied out of the assets.
        assertTrue(LocalServerRunner.await(() -> db.getStickerPackDownloadDao().getAll().size() == 1 && db.getGifPackDownloadDao().getAll().size() == 1));
        // The single seeded sticker pack must carry id 12. Its icon path must point at a file
        // BitmapFactory can decode, which proves the icon was copied out.
        assertEquals(12, db.getStickerPackDownloadDao().getAll().get(0).getIds().intValue());
        assertNotNull(BitmapFactory.decodeFile(db.getStickerPackDownloadDao().getAll().get(0).getIconUri()));
        assertEquals(21, db.getGifPackDownloadDao().getAll().get(0).getPackId().intValue());
        // For the GIF pack, getPackName is the value expected to hold the copied icon's file path.
        assertNotNull(BitmapFactory.decodeFile(db.getGifPackDownloadDao().getAll().get(0).getPackName()));
        // A second seeding finds the table filled and adds nothing.
        DefaultDataSeeder.seedDatabase(context);
        // A fixed wait is used here, since no change is expected for await to detect. It gives a
        // second seeding time to add rows before the count is compared.
        Thread.sleep(500);
        assertEquals(expectedCampaigns, db.getCampaignDao().count());
    }

    @Test
    public void onceThePrivacyPolicyIsAcceptedTheFirstRunDownloadsThePopTextFontsFromTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Consent is recorded before seeding, so the font download step can run.
        LocalServerRunner.acceptPrivacy(context);

        DefaultDataSeeder.seedDatabase(context);

        PopTextFontDao fonts = BobbleRoomDB.getDatabase().getPopTextFontDao();
        // Exactly two font rows are expected, one for each file checked below.
        assertTrue(LocalServerRunner.await(() -> fonts.getAll().size() == 2));
        for (String name : new String[]{"pop_text_bold.ttf", "pop_text_round.ttf"}) {
            // Each font must be non-empty both at its place under the private directory and at the
            // path its DAO row records.
            assertTrue(new File(AppPrefs.getInstance().getPrivateDirectory(), "resources/fontPopText/" + name).length() > 0);
            assertTrue(new File(fonts.getByName(name).getFilePath()).length() > 0);
        }
    }
}
