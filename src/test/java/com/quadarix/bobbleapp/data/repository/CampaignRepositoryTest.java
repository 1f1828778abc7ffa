/*
 * Checks the campaign repository's seeding check and its lookup by intent and confidence, using an
 * in-memory database. Before each test the database singleton is swapped out through reflection,
 * and after each test it is put back, so nothing written here reaches the app's database. The
 * repository reaches the database through the singleton, so the swap has to happen before the
 * repository is used.
 */
package com.quadarix.bobbleapp.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.room.Room;

import com.quadarix.bobbleapp.data.Campaign;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Runs without the app's start (which seeds the default campaigns in the background), on an
 * in-memory database put in place of the app's one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CampaignRepositoryTest {

    /**
     * The private static field that holds the database singleton, made writable through
     * reflection.
     */
    private Field instanceField;
    /**
     * The singleton's value before the swap, which restore puts back.
     */
    private Object appDatabase;
    private BobbleRoomDB db;

    @Before
    public void useInMemoryDatabase() throws Exception {
        // allowMainThreadQueries is needed because the repository calls in the tests run on the
        // test thread, which Room would otherwise reject.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), BobbleRoomDB.class).allowMainThreadQueries().build();
        instanceField = BobbleRoomDB.class.getDeclaredField("bobbleRoomInstance");
        instanceField.setAccessible(true);
        // Kept first, so the value restored afterwards is the original one.
        appDatabase = instanceField.get(null);
        instanceField.set(null, db);
    }

    @After
    public void restore() throws Exception {
        // The swap is undone before close, so nothing in the app is left holding the closed
        // database.
        instanceField.set(null, appDatabase);
        db.close();
    }

    private static Campaign campaign(long id, String intent, String confidence, String name) {
        Campaign campaign = new Campaign();
        campaign.setCampaignId(id);
        campaign.setIntentType(intent);
        campaign.setConfidence(confidence);
        campaign.setCampaignName(name);
        return campaign;
    }

    @Test
    public void seedsOnlyAnEmptyTableAndFindsCampaignsByIntentAndConfidence() {
        // An empty table needs seeding; once a single row exists, it no longer does.
        assertTrue(CampaignRepository.isSeedingRequired());
        CampaignRepository.saveCampaign(campaign(1, "food", "high", "pizza"));
        assertFalse(CampaignRepository.isSeedingRequired());

        CampaignRepository.saveCampaign(campaign(2, "food", "low", "salad"));
        CampaignRepository.saveCampaign(campaign(3, "food", null, "any"));
        CampaignRepository.saveCampaign(campaign(4, "travel", "high", "flights"));
        // Saving an id again replaces its row.
        CampaignRepository.saveCampaign(campaign(1, "food", "high", "pasta"));

        // The confidence is a LIKE pattern; the expected result: id 1 now pasta matches high, id 3
        // has no confidence and is returned anyway, id 2 salad is low and left out, id 4 is travel
        // and left out, which makes 2.
        List<Campaign> found = CampaignRepository.getInstance().findCampaigns("food", "%high%");
        assertEquals(2, found.size());
        assertTrue(found.stream().anyMatch(c -> c.getCampaignName().equals("pasta")));
        assertTrue(found.stream().anyMatch(c -> c.getCampaignName().equals("any")));
    }
}
