package com.quadarix.bobbleapp.intent;

import android.content.Context;

import com.quadarix.bobbleapp.data.Campaign;
import com.quadarix.bobbleapp.data.repository.CampaignRepository;
import com.quadarix.bobbleapp.prefs.IntentPrefs;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

import app.intent.Attribute;
import app.intent.AttributeList;
import app.intent.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignSelector {

    /***
     * Removes campaigns that are in the cooling period
     * and campaigns whose keywords do not match the `intent` attributes
     */
    private static List<Campaign> filterCampaigns(List<Campaign> campaigns, IntentResult intentResult) {

        // Campaigns are removed from the passed list in place, and the same list is returned.
        IntentPrefs prefs = IntentPrefs.getInstance();
        HashMap<String, AttributeList> attributes = intentResult.attributes;
        Iterator<Campaign> iterator = campaigns.iterator();

        while (iterator.hasNext()) {

            Campaign campaign = iterator.next();

            // remove campaigns that are still within their cooling interval
            long lastDisplayedTime = prefs.getCampaignDisplayStartTime(campaign.getCampaignId());

            if (campaign.getCoolingInterval() != null) {
                // The cooling interval is in seconds: for example, 600 becomes 600000 ms.
                long displayInterval = campaign.getCoolingInterval() * 1000;
                // A stored start time of 0 means the campaign was never displayed, so it is kept.
                if (lastDisplayedTime != 0 && System.currentTimeMillis() - lastDisplayedTime < displayInterval) {
                    iterator.remove();
                    continue;
                }
            }

            // Remove all campaigns that have keywords set but do not get match from the `attributes` list
            try {
                // When there are no attributes or the campaign has no keywords, the campaign is
                // kept without a keyword check.
                if (!attributes.isEmpty() && Utils2.isPresent(campaign.getKeywords())) {

                    // Keywords map an attribute name to its accepted values. For example,
                    // {"food":["pizza","burger"]} matches a food attribute with value "burger" and
                    // stores "burger". An empty array accepts any value and stores "".
                    JSONObject jsonObject = new JSONObject(campaign.getKeywords());
                    Iterator<String> objectIterator = jsonObject.keys();
                    boolean intentFound = false;

                    while (objectIterator.hasNext()) {

                        String key = objectIterator.next();

                        if (!attributes.containsKey(key)) continue;

                        JSONArray tempArray = jsonObject.getJSONArray(key);
                        ArrayList<Attribute> list = attributes.get(key);

                        ArrayList<String> attributeStringList = new ArrayList<>();
                        for (Attribute attribute : list) attributeStringList.add(attribute.value);

                        if (tempArray.length() == 0) {

                            // The stored keyword is what IntentActionHandler substitutes for
                            // __KEYWORD__.
                            prefs.setCampaignKeyword(campaign.getCampaignId(), "");
                            prefs.apply();
                            intentFound = true;

                        } else {

                            for (int i = 0; i < tempArray.length(); i++) {

                                String temp = tempArray.getString(i);

                                if (attributeStringList.contains(temp)) {

                                    prefs.setCampaignKeyword(campaign.getCampaignId(), temp);
                                    prefs.apply();
                                    intentFound = true;
                                    break;
                                }
                            }
                        }

                        // if the keyword match found, break out of the loop
                        // the iterator now checks the next campaign
                        if (intentFound) break;
                    }

                    // if keyword not found, remove the campaign from the list of eligible campaigns
                    if (!intentFound) iterator.remove();
                }
            } catch (JSONException e) {
                // When the keywords JSON is invalid, the campaign is kept.
                DebugLog.logException(e);
            }
        }

        return campaigns;
    }

    /***
     * Finds all the eligible campaigns that match the intent and confidence level
     * and picks one of the campaigns randomly
     */
    public static Campaign selectCampaign(Context context, IntentResult intentResult) {

        String intent = intentResult.intent;
        String confidence = ConfidenceLabels.labelFor(intentResult.confidence);
        // For HIGH this gives "%high%". An unlisted level gives "%%".
        String regexBlob = "%" + confidence + "%";
        List<Campaign> campaigns = CampaignRepository.getInstance().findCampaigns(intent, regexBlob);
        return pickWeighted(filterCampaigns(campaigns, intentResult));
    }

    /***
     * Out of all the campaigns available, choose one based on the distribution weight
     */
    private static Campaign pickWeighted(List<Campaign> campaigns) {

        // Add up all the distribution weights of all the campaigns
        float weightsSum = 0;
        // An empty list skips both loops and returns null.
        for (Campaign campaign : campaigns) {
            weightsSum += campaign.getDistributionWeight();
        }

        ArrayList<Integer> sectors = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < campaigns.size(); i++) {

            // number of sectors has to be added up to 100,
            //each campaign covers a sector equivalent to its distribution percentage
            int sector = (int) ((campaigns.get(i).getDistributionWeight() / weightsSum) * 100);
            if (i == campaigns.size() - 1)
                sectors.add(100);
            else
                sectors.add(sector + total);
            total += sector;
        }
        Random r = new Random();

        //generate random number between 1 to 100
        int randomNum = r.nextInt(100) + 1;
        for (int i = 0; i < sectors.size(); i++) {

            if (randomNum <= sectors.get(i)) return campaigns.get(i);
        }
        return null;
    }
}
