package com.quadarix.bobbleapp.analytics;

import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.zenrania.headcreation.model.HeadModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Head creation entry points on the sticker screens, logged like HeadFloatingIconEvents.
 */
public class HeadCreationEvents {
    public static void logCreateHeadClicked(String screenName, String bobbleId, String sessionId, String action) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("bobble_id", bobbleId);
            json.put("session_id", sessionId);
            EventLogger2.getInstance().logEvent2(screenName, "feature", "create_head_clicked", json.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void logExploreHeadsPanel(String screenName, String bobbleId, String tagText, String action, List<HeadModel> headList, Integer stickerId) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("bobble_id", bobbleId);
            json.put("tag_text", tagText);
            json.put("sticker_id", stickerId);
            JSONArray heads = new JSONArray();
            if (headList != null) {
                for (HeadModel head : headList) {
                    if (head != null) heads.put(head.getServerId());
                }
            }
            json.put("head_list", heads);
            EventLogger2.getInstance().logEvent2(screenName, "feature", "explore_heads_panel_opened", json.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
