/*
 * Lazy singleton over one preferences file that stores the last triggered campaign id and a
 * sentence for each campaign id. Reads go straight to the preferences, while setters only stage
 * edits on one shared editor, so nothing is saved or readable until apply() runs.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;

/**
 * Singleton over the "bobble_campaign_prefs" file: the intent campaign last triggered and the
 * sentence that triggered each campaign. Setters stage changes; apply() persists them.
 */
public class CampaignPrefs {
    private static CampaignPrefs instance;
    private final SharedPreferences preferences;
    /**
     * A single editor shared by all setters; edits from several callers pile up until any caller
     * invokes apply().
     */
    private final SharedPreferences.Editor editor;

    private CampaignPrefs() {
        preferences = BobbleApp.getInstance().getSharedPreferences("bobble_campaign_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized CampaignPrefs getInstance() {
        if (instance == null) {
            instance = new CampaignPrefs();
        }
        return instance;
    }

    public void apply() {
        editor.apply();
    }

    public long getActiveCampaign() {
        // Returns -1 when no campaign has been stored.
        return preferences.getLong("active_campaign", -1);
    }

    public void setActiveCampaign(long campaignId) {
        editor.putLong("active_campaign", campaignId);
    }

    public String getSentence(long campaignId) {
        // Each campaign has its own key, for example id 42 uses "campaign_sentence_42"; an unknown
        // id returns an empty string.
        return preferences.getString("campaign_sentence_" + campaignId, "");
    }

    public void saveSentence(long campaignId, String text) {
        editor.putString("campaign_sentence_" + campaignId, text);
    }
}
