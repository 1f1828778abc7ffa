/*
 * Logs campaign and intent-action events through EventLogger2's legacy path. Each event is stamped
 * with the current time and passed the same AppConstants2.ItemCount.THREE argument. Each method
 * builds a small JSON object and adds its optional fields only when they are present. Any failure
 * is reported to DebugLog instead of thrown, so callers never see an exception.
 */
package com.quadarix.bobbleapp.analytics;

import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

import org.json.JSONObject;

public final class CampaignEvents
{
    /**
     * campaign is always written, while actions is added only when actionIds is non-null. A null
     * actionIds therefore yields a payload holding only the campaign id.
     */
    public static void logIntentActionFromServer(final long campaignId, final String actionIds) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("campaign", campaignId);
            if (actionIds != null) {
                jsonObject.put("actions", actionIds);
            }
            EventLogger2.getInstance().logEventLegacy("intent_settings", "Intent Action From Server", "intent_action_from_server", jsonObject.toString(), System.currentTimeMillis(), AppConstants2.ItemCount.THREE);
        }
        catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * Same payload as logIntentActionFromServer, differing only in the event title and event name.
     */
    public static void logIntentActionTapped(final long campaignId, final String actionIds) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("campaign", campaignId);
            if (actionIds != null) {
                jsonObject.put("actions", actionIds);
            }
            EventLogger2.getInstance().logEventLegacy("intent_settings", "Intent Action Tapped", "intent_action_tapped", jsonObject.toString(), System.currentTimeMillis(), AppConstants2.ItemCount.THREE);
        }
        catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * Each of the three fields is checked with Utils2.isPresent on its own, so any subset can
     * appear. When none is present, an empty object is still logged.
     */
    public static void logCampaignLinkPasted(final String campaignId, final String source, final String url) {
        try {
            final JSONObject jsonObject = new JSONObject();
            if (Utils2.isPresent(campaignId)) {
                jsonObject.put("campaignId", campaignId);
            }
            if (Utils2.isPresent(source)) {
                jsonObject.put("source", source);
            }
            if (Utils2.isPresent(url)) {
                jsonObject.put("url", url);
            }
            EventLogger2.getInstance().logEventLegacy("keyboard view", "Campaign Link Pasted", "campaign_link_pasted", jsonObject.toString(), System.currentTimeMillis(), AppConstants2.ItemCount.THREE);
        }
        catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * Mirrors logCampaignLinkPasted, with text in place of url and campaign_text_shared as the
     * event.
     */
    public static void logTextShared(final String campaignId, final String source, final String text) {
        try {
            final JSONObject jsonObject = new JSONObject();
            if (Utils2.isPresent(campaignId)) {
                jsonObject.put("campaignId", campaignId);
            }
            if (Utils2.isPresent(source)) {
                jsonObject.put("source", source);
            }
            if (Utils2.isPresent(text)) {
                jsonObject.put("text", text);
            }
            EventLogger2.getInstance().logEventLegacy("keyboard view", "Campaign Text Shared", "campaign_text_shared", jsonObject.toString(), System.currentTimeMillis(), AppConstants2.ItemCount.THREE);
        }
        catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }
}
