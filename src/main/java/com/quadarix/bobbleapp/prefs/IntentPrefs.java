/*
 * Lazily creates one shared handle on the "bobble_intents" file, which tracks campaigns. The file
 * holds a list of detected campaign ids, a list of clicked ids, and per-campaign keyword, text,
 * display start time and version entries. Setters only stage values on one static editor, and
 * nothing is written until apply(). addCampaign and removeCampaign keep their last staged list in
 * stagedDetectedCampaigns, and readDetectedCampaigns prefers it over the stored value. This lets
 * several list edits build on each other before a single apply(), which then clears the staged
 * list.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.helpers.AppUtils;

import com.google.gson.Gson;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

public class IntentPrefs {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static final Gson gson;
    private static IntentPrefs instance = null;
    /**
     * Holds the detected-campaign list that is waiting to be applied. Null means the stored value
     * is current.
     */
    private static String stagedDetectedCampaigns = null;

    static {
        gson = new Gson();
    }

    @SuppressLint("CommitPrefEdits")
    private IntentPrefs() {
        prefs = AppUtils.getSharedPreferences(BobbleApp.getInstance(), "bobble_intents", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized IntentPrefs getInstance() {
        if (instance == null) {
            instance = new IntentPrefs();
        }
        return instance;
    }

    /**
     * Clearing the staged list here sends later reads back to the file. After apply() the file
     * already holds that same list in memory.
     */
    public void apply() {
        if (editor != null) {
            DebugLog.logDebug("IntentPrefs","IntentPrefs apply");
            editor.apply();
            stagedDetectedCampaigns = null;
        }
    }

    /**
     * String.split drops trailing empty strings, so "7,3," gives ["7","3"], while an empty value
     * gives one empty element.
     */
    private String[] readDetectedCampaigns() {
        String value = stagedDetectedCampaigns != null
                ? stagedDetectedCampaigns : prefs.getString("intent_detected_campaigns", "");
        return value.split(",");
    }

    /**
     * Reads only the stored value. Ids staged by addCampaign or removeCampaign appear here only
     * after apply().
     */
    public String[] getDetectedCampaigns() {
        return prefs.getString("intent_detected_campaigns", "").split(",");
    }

    public String getCampaignKeyword(long campaignId) {
        return prefs.getString("campaign_keyword_" + campaignId, "");
    }

    public boolean isIntentNeedsUpdate() {
        return prefs.getBoolean("intent_needs_update", false);
    }

    /**
     * Rebuilds the list without id and keeps the order of the rest. For example, removing 3 from
     * "7,3,9," gives "7,9,".
     */
    public void removeCampaign(long id) {
        StringBuilder builder = new StringBuilder();
        for (String campaign : readDetectedCampaigns()) {
            if (Utils2.isPresent(campaign) && id != Long.valueOf(campaign)) {
                builder.append(campaign).append(",");
            }
        }
        stagedDetectedCampaigns = builder.toString();
        editor.putString("intent_detected_campaigns", stagedDetectedCampaigns);
    }

    public void setCampaignDisplayStartTime(long id, long value) {
        // The key is built by AppUtils.concatLong from the prefix and id, and
        // getCampaignDisplayStartTime builds it the same way. That getter returns 0 when nothing
        // is stored.
        editor.putLong(AppUtils.concatLong("campaign_display_start_time_", id), value);
    }

    /**
     * Puts id first and drops any earlier copy. For example, adding 3 to "7,3," gives "3,7,", and
     * adding 5 gives "5,7,3,".
     */
    public void addCampaign(long id) {
        StringBuilder builder = new StringBuilder();
        builder.append(id).append(",");
        for (String campaign : readDetectedCampaigns()) {
            if (Utils2.isPresent(campaign) && id != Long.valueOf(campaign)) {
                builder.append(campaign).append(",");
            }
        }
        stagedDetectedCampaigns = builder.toString();
        editor.putString("intent_detected_campaigns", stagedDetectedCampaigns);
    }

    /**
     * Records a campaign the user tapped, in the same "a,b," form as the detected campaigns: the
     * newest first, each id once.
     */
    public void addClickedCampaignId(long id) {
        StringBuilder builder = new StringBuilder();
        builder.append(id).append(",");
        for (String campaign : prefs.getString("intent_clicked_campaigns", "").split(",")) {
            if (Utils2.isPresent(campaign) && id != Long.valueOf(campaign)) {
                builder.append(campaign).append(",");
            }
        }
        // Only stages the list. It is written by the next apply().
        editor.putString("intent_clicked_campaigns", builder.toString());
    }

    public long getCampaignDisplayStartTime(long id) {
        return prefs.getLong(AppUtils.concatLong("campaign_display_start_time_", id), 0);
    }

    public void setCampaignText(long campaignId, String text) {
        editor.putString("campaign_text_" + campaignId, text);
    }

    /**
     * The key joins the prefix to id with no separator, so id "1" gives "intent_version1".
     */
    public void setIntentVersion(String id, String version) {
        editor.putString("intent_version" + id, version);
    }

    public String getIntentVersion(String id) {
        return prefs.getString("intent_version" + id, "");
    }

    public void setIntentNeedsUpdate(boolean flag) {
        editor.putBoolean("intent_needs_update", flag);
    }

    public void setCampaignKeyword(long campaignId, String keyword) {
        editor.putString("campaign_keyword_" + campaignId, keyword);
    }
}
