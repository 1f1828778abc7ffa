/*
 * Declares Campaign storage operations: insert, row count, lookup by id, and filtering by intent
 * type and confidence.
 */
package com.quadarix.bobbleapp.data;

import java.util.List;

public interface CampaignDao {

    void insert(Campaign campaign);

    long count();

    Campaign findById(long campaignId);

    List<Campaign> findByIntentAndConfidence(String intentType, String confidence);
}
