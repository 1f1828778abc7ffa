package com.quadarix.bobbleapp.data.repository;

import com.quadarix.bobbleapp.data.Campaign;
import com.quadarix.bobbleapp.data.CampaignDao;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;

import java.util.List;

/**
 * Intent campaigns stored in the Campaign table.
 */
public final class CampaignRepository {
    private static final CampaignRepository INSTANCE = new CampaignRepository();

    private CampaignRepository() {
    }

    public static CampaignRepository getInstance() {
        return INSTANCE;
    }

    private static CampaignDao dao() {
        return BobbleRoomDB.getDatabase().getCampaignDao();
    }

    /** Campaigns for this intent whose confidence matches the LIKE pattern (e.g. "%high%"). */
    public List<Campaign> findCampaigns(String intent, String confidencePattern) {
        return dao().findByIntentAndConfidence(intent, confidencePattern);
    }

    public static void saveCampaign(Campaign campaign) {
        dao().insert(campaign);
    }

    /** The default campaigns are seeded only into an empty table. */
    public static boolean isSeedingRequired() {
        return dao().count() == 0;
    }
}
