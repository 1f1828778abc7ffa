/*
 * Runs the action attached to a campaign when it is tapped. handleAction parses the campaign's
 * actions string as a JSON array, logs tap events, and acts on the first entry that has a "type"
 * key. Web view and browser actions fill placeholders in their URL before starting an activity.
 * The placeholders are filled from the keyword that filterCampaigns in CampaignSelector stored in
 * IntentPrefs for this campaign, and from the stored advertising id.
 */
package com.quadarix.bobbleapp.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.activities.ThemeActivity;
import com.quadarix.bobbleapp.activities.WebViewActivity;
import com.quadarix.bobbleapp.analytics.CampaignEvents;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.data.Campaign;
import com.quadarix.bobbleapp.prefs.IntentPrefs;
import com.quadarix.bobbleapp.util.AppConstants2;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntentActionHandler {

    public static void handleAction(Context context, Campaign campaign) {

        String actions = campaign.getActions();

        // Campaigns without an actions string return here, before any event is logged.
        if (Utils2.isBlank(actions)) return;

        try {

            // The extra event is sent for campaign id 31, or when these words appear anywhere in
            // the raw actions text, since this is a substring test and not a parsed type check.
            if (campaign.getCampaignId() == 31
                    || actions.contains("shareable-webview")
                    || actions.contains("suggestion-drawer"))
                CampaignEvents.logIntentActionTapped(campaign.getCampaignId(), campaign.getActions());

            // Expects an array of objects such as [{"type":"browser","url":"..."}]; text that is
            // not a JSON array throws and is caught below, so nothing opens.
            JSONArray arr = new JSONArray(actions);

            for (int i = 0; i < arr.length(); i++) {

                JSONObject action = arr.getJSONObject(i);
                // Entries without a type are skipped, so the first typed entry is the one acted
                // on.
                if (!action.has("type")) continue;

                String actionType = action.getString("type");

                {
                    // If building the JSON fails, properties stays empty and the tap event is
                    // still logged.
                    String properties = "";
                    try {
                        properties =  new JSONObject()
                                .put("campaignId", String.valueOf(campaign.getCampaignId()))
                                .put("actionType", actionType).toString();
                    } catch (JSONException ex) {
                        DebugLog.logException(ex);
                    }
                    EventLogger2.getInstance().logEventWithTime(
                            "keyboard view",
                            "Bobble Intent icon tapped",
                            "bobble_intent_icon_tapped",
                            properties,
                            System.currentTimeMillis(),
                            AppConstants2.ItemCount.THREE);
                }

                // "playstore" and "feed" do nothing beyond the tap event, and unknown types return
                // at once.
                switch (actionType) {

                    case "playstore":
                        break;

                    case "webview-fullscreen":

                        if (action.has("url")) {

                            String url = action.getString("url");
                            // This is the keyword filterCampaigns saved for this campaign; it is
                            // empty when the matched keyword array had no entries.
                            String intentKeyword = IntentPrefs.getInstance().getCampaignKeyword(campaign.getCampaignId());

                            if (Utils2.isPresent(url))
                                openWebView(context, url, intentKeyword);
                        }
                        break;

                    case "shareable-webview":
                        if (action.has("url")) {
                            String url = action.getString("url");
                            long campaignId = campaign.getCampaignId();
                            if (Utils2.isPresent(url) && Utils2.isPresent(String.valueOf(campaignId)))
                                openShareableWebView(context, url, String.valueOf(campaignId));
                        }
                        break;

                    case "browser":

                        if (action.has("url")) {

                            String url = action.getString("url");
                            // Same keyword lookup as the full-screen web view, used here to fill
                            // the URL opened outside the app.
                            String intentKeyword = IntentPrefs.getInstance().getCampaignKeyword(campaign.getCampaignId());

                            if (Utils2.isPresent(url))
                                openUrl(context, url, intentKeyword);
                        }
                        break;

                    case "feed":
                        break;

                    case "themes":
                        openThemes(context);
                        break;

                    default:
                        return;
                }

                // only the first action that has a type is handled
                return;
            }

        } catch (Exception e) {
            // Catches every exception, including JSONException from getString and failures from
            // startActivity, so a bad action never reaches the caller.
            DebugLog.logException(e);
        }
    }

    private static void openUrl(Context context, String url, String intentKeyword) {
        url = substitutePlaceholders(url, intentKeyword);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity; without it
        // startActivity throws.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browserIntent);
    }

    private static void openThemes(Context context) {

        Intent intent = new Intent(context, ThemeActivity.class);
        // NEW_TASK with CLEAR_TASK clears any existing task the activity would join before
        // starting it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private static void openWebView(Context context, String url, String intentKeyword) {

        Intent intent = new Intent(context, WebViewActivity.class);
        // The activity receives the URL under the extra "web_url" after its placeholders are
        // filled.
        intent.putExtra("web_url", substitutePlaceholders(url,intentKeyword));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Example: "?q=__KEYWORD__&aid=__ADVERTISING_ID__" with keyword "shoes" and no advertising id
     * becomes "?q=shoes".
     */
    private static String substitutePlaceholders(String url, String intentKeyword) {
        // Keyword
        if(url.contains("__KEYWORD__")){
            // A null keyword becomes an empty string, so the placeholder is always removed.
            url = url.replace("__KEYWORD__",Utils2.isNull(intentKeyword) ? "" : intentKeyword);
        }
        // Advertising Id
        if(url.contains("__ADVERTISING_ID__")){
            String aid = BobbleApp.getInstance().getBobblePrefs().getAdvertisementId().get();
            if (Utils2.isPresent(aid)) {

                url = url.replace("__ADVERTISING_ID__", aid);
            } else {

                // Only the exact "&aid=__ADVERTISING_ID__" segment is dropped; the placeholder
                // written any other way, such as after "?", stays in the URL.
                url = url.replace("&aid=__ADVERTISING_ID__", "");
            }
        }
        return url;
    }

    private static void openShareableWebView(Context context, String url, String campaignId) {
        // Intentionally does nothing.
    }
}
