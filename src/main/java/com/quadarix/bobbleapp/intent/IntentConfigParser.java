/*
 * Reads the intent configuration JSON and saves one Campaign per configured entry.
 * parseIntentConfig accepts only schema-version "v0", ignoring case, and walks the "intents"
 * object. It passes each intent type's object, as a string, to parseCampaigns. parseCampaigns
 * copies the known fields into a Campaign, tags it with the intent type and saves it through
 * CampaignRepository. selectCampaign in CampaignSelector later looks campaigns up by intent and
 * confidence.
 */
package com.quadarix.bobbleapp.intent;

import android.content.Context;

import com.quadarix.bobbleapp.analytics.CampaignEvents;
import com.quadarix.bobbleapp.data.Campaign;
import com.quadarix.bobbleapp.data.repository.CampaignRepository;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentConfigParser {

    public static void parseIntentConfig(Context context, String json) {

        if (Utils2.isBlank(json)) return;

        try {

            // Expected shape:
            // {"schema-version":"v0","intents":{"<type>":{"campaigns":{"<name>":{...fields...}}}}}.
            JSONObject jsonObject = new JSONObject(json);
            String intentType;

            // A missing or different schema version leaves everything unsaved, with no error
            // logged.
            if (jsonObject.has("schema-version") && jsonObject.getString("schema-version").equalsIgnoreCase("v0")) {

                if (jsonObject.has("intents")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("intents");
                    Iterator<String> objectIterator = jsonObject1.keys();
                    while (objectIterator.hasNext()) {
                        intentType = objectIterator.next();
                        // Values under "intents" that are not objects are skipped.
                        if (jsonObject1.get(intentType) instanceof JSONObject)
                            parseCampaigns(context, intentType, ((JSONObject) jsonObject1.get(intentType)).toString());
                    }
                }
            }

        } catch (JSONException e) {
            // A failure here stops the remaining intent types, but campaigns already saved stay
            // saved.
            DebugLog.logException(e);
        }
    }

    /**
     * Because the whole loop sits in one try, an exception stops the rest of this intent type's
     * campaigns; parseIntentConfig then continues with the next type.
     */
    private static void parseCampaigns(Context context, String intentType, String json) {

        if (Utils2.isBlank(json)) return;

        try {

            JSONObject response = new JSONObject(json);
            if (response.has("campaigns")) {

                JSONObject jsonObject = response.getJSONObject("campaigns");
                Iterator<String> objectIterator = jsonObject.keys();

                while (objectIterator.hasNext()) {

                    // A new Campaign is made for every key and saved even when the value is not an
                    // object, in which case only its intent type is set.
                    Campaign campaign = new Campaign();

                    String key = objectIterator.next();
                    if (jsonObject.get(key) instanceof JSONObject) {

                        JSONObject jsonObject1 = (JSONObject) jsonObject.get(key);

                        if (jsonObject1.has("campaignId")) campaign.setCampaignId(jsonObject1.getLong("campaignId"));
                        // The campaign's key in the JSON becomes its name.
                        campaign.setCampaignName(key);
                        if (jsonObject1.has("iconURL")) campaign.setIconUrl(jsonObject1.getString("iconURL"));
                        if (jsonObject1.has("text")) campaign.setText(jsonObject1.getString("text"));
                        // selectCampaign searches this value with a pattern of the form "%label%",
                        // where the label comes from ConfidenceLabels, such as "high".
                        if (jsonObject1.has("confidence")) campaign.setConfidence(jsonObject1.getString("confidence"));
                        if (jsonObject1.has("displayWhitelistPackages")) campaign.setDisplayWhitelistPackages(jsonObject1.getString("displayWhitelistPackages"));
                        if (jsonObject1.has("displayBlacklistPackages")) campaign.setDisplayBlacklistPackages(jsonObject1.getString("displayBlacklistPackages"));
                        if (jsonObject1.has("displayInterval")) campaign.setDisplayInterval(jsonObject1.getInt("displayInterval"));
                        // keywords and actions are kept as strings and parsed later: keywords as a
                        // JSON object by filterCampaigns, actions as a JSON array by handleAction.
                        if (jsonObject1.has("keywords")) campaign.setKeywords(jsonObject1.getString("keywords"));
                        if (jsonObject1.has("distributionWeight")) campaign.setDistributionWeight((float) jsonObject1.getDouble("distributionWeight"));
                        // Seconds: filterCampaigns multiplies by 1000 and compares with elapsed
                        // milliseconds, so 3600 keeps a shown campaign out for one hour.
                        if (jsonObject1.has("coolingInterval")) campaign.setCoolingInterval(jsonObject1.getInt("coolingInterval"));
                        if (jsonObject1.has("actions")) campaign.setActions(jsonObject1.getString("actions"));
                        if (jsonObject1.has("backgroundColor")) campaign.setIntentBgColor(jsonObject1.getString("backgroundColor"));
                        if (jsonObject1.has("textColor")) campaign.setIntentTextcolor(jsonObject1.getString("textColor"));
                    }
                    campaign.setIntentType(intentType);

                    // Same id and substring test as handleAction uses, here logging campaigns as
                    // they arrive from the server.
                    if(campaign.getCampaignId()==31 || (campaign.getActions()!=null && (campaign.getActions().contains("suggestion-drawer") || campaign.getActions().contains("shareable-webview"))))
                        CampaignEvents.logIntentActionFromServer(campaign.getCampaignId(), campaign.getActions());

                    CampaignRepository.saveCampaign(campaign);
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
