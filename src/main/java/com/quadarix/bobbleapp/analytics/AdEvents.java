/*
 * Builds JSON payloads for keyboard ad, app-recommendation and search-suggestion events and hands
 * each one to EventLogger2 under the "feature" category. Every payload carries the static keyboard
 * session id and the current host package from KeyboardController. View methods create a random ad
 * id and store it in the shared adIds map under a category-plus-package key. The matching click
 * methods look up that same key, so a click can be joined to its view only if the view was logged
 * first. My-app recommendation views are batched: updateMaxDisplayPosition collects positions, and
 * logMyAppAdsViewed logs them once, then resets that state and empties adIds.
 */
package com.quadarix.bobbleapp.analytics;

import com.android.inputmethod.keyboard.KeyboardController;
import com.android.inputmethod.keyboard.appnext.AppNextAdsCache;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguageUtils;
import com.quadarix.bobbleapp.prefs.AdPrefs;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.stats.ModelClasses.AppNextAdsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class AdEvents
{
    /**
     * Ad type codes. They reach payloads either as ints or, in the click methods, as the
     * sessionFlow string compared against "" + adTypeBanner, which is "1".
     */
    public static int adTypeNone = 0;
    public static int adTypeBanner = 1;
    public static int adTypeSmartSuggestion = 2;
    public static int adTypeMyApp = 3;
    public static int adTypeEmojiBar = 6;


    public static boolean enabled = false;
    /**
     * Set through setRecommendationsPending. logMyAppAdsViewed logs only while it is true and sets
     * it back to false at the end of every call.
     */
    private static boolean recommendationsPending = false;
    /**
     * Ad ids shared between view and click events. Keys are category + "_" + package (for example
     * "cat_pkg"), "emoji_bar_" + package, or "my_app" + position. A later view with the same key
     * overwrites the id, and logMyAppAdsViewed clears every entry.
     */
    private static HashMap<String,String> adIds = new HashMap<>();
    /**
     * Largest display position reported since the last logMyAppAdsViewed call. It starts at 0 and
     * is reset to 0 there.
     */
    private static int maxDisplayPosition = 0;


    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean getEnabled() {
        return enabled;
    }


    /**
     * Logs kb_ad_viewed under the given screen and stores a fresh ad id under
     * adCategory_packageName for later clicks. Any exception is swallowed, including one from a
     * null sessionId at the provider check, so the event is simply not sent.
     */
    public static void logAdViewed(String screen, String packageName, String adCategory, String sessionFlow, String bobbleCategory, String sessionId, String shownRequestId, String key) {
        try
        {
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            json.put("ad_package_name", packageName);
            json.put("ad_category", adCategory);
            // A placement of "local", in any case, marks a locally served ad. Every other
            // placement is reported as the appNext provider.
            if(sessionId.equalsIgnoreCase("local"))
                json.put("provider", "local");
            else
                json.put("provider", "appNext");
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            String uuid = UUID.randomUUID()+"";
            // Overwrites any id already stored for this ad, so a click after a repeated view is
            // tied to the latest view.
            adIds.put(adCategory+"_"+packageName,uuid);
            json.put("ad_id",uuid);
            json.put("ad_type",sessionFlow);
            json.put("placement_id", sessionId);
            // The category identifier is looked up by bobbleCategory in the cache's map, not by
            // adCategory.
            json.put("category_identifier", AppNextAdsCache.getInstance().getCategoryIdentifiers().get(bobbleCategory));
            json.put("api_request_identifier",shownRequestId);
            json.put("flow", key);
            EventLogger2.getInstance().logEvent2(screen, "feature", "kb_ad_viewed", json.toString());
        }catch (Exception ignored){}
    }


    /**
     * Same payload as logAdViewed, except that the provider is always appNext and display_mode is
     * single. The parameter list puts key before shownRequestId, the reverse of logAdViewed, so
     * callers must pass them in this order.
     */
    public static void logAdViewedAppNext(String screen, String packageName, String adCategory, String sessionFlow, String bobbleCategory, String sessionId, String key, String shownRequestId) {
        try
        {
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            json.put("ad_package_name", packageName);
            json.put("ad_category", adCategory);
            json.put("provider", "appNext");
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            String uuid = UUID.randomUUID()+"";
            adIds.put(adCategory+"_"+packageName,uuid);
            json.put("ad_id",uuid);
            json.put("ad_type",sessionFlow);
            json.put("placement_id", sessionId);
            json.put("category_identifier", AppNextAdsCache.getInstance().getCategoryIdentifiers().get(bobbleCategory));
            json.put("display_mode", "single");
            json.put("flow",key);
            json.put("api_request_identifier",shownRequestId);
            EventLogger2.getInstance().logEvent2(screen, "feature", "kb_ad_viewed", json.toString());
        }catch (Exception ignored){}
    }

    /**
     * Logs kb_ad_clicked on the kb_ad_suggestions screen, attaching the id that a prior view
     * stored under adCategory_packageName. When no id is stored, the ad_id key is left out rather
     * than created.
     */
    public static void logSuggestionAdClicked(String packageName, String adCategory, String sessionFlow, String bobbleCategory, String sessionId, String shownRequestId, String key) {
        try
        {
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            if(adIds.containsKey(adCategory+"_"+packageName))
                json.put("ad_id",adIds.get(adCategory+"_"+packageName));
            json.put("ad_package_name", packageName);
            json.put("ad_category", adCategory);
            json.put("provider", "appNext");
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            json.put("placement_id", sessionId);
            json.put("ad_type", sessionFlow);
            json.put("flow",key);
            json.put("api_request_identifier",shownRequestId);
            // Banner clicks skip the category lookup. With adTypeBanner = 1, a sessionFlow of "1"
            // omits category_identifier, while "2" looks it up by adCategory.
            if(!sessionFlow.equals("" + AdEvents.adTypeBanner))
                json.put("category_identifier", AppNextAdsCache.getInstance().getCategoryIdentifiers().get(adCategory));
            EventLogger2.getInstance().logEvent2("kb_ad_suggestions", "feature", "kb_ad_clicked", json.toString());
        }
        catch (Exception ex) { ex.printStackTrace(); }

    }

    /**
     * ad_type is fixed at 2 (adTypeSmartSuggestion). The click reuses the id stored for the view,
     * and makes and stores a fresh id only when none is stored.
     */
    public static void logSmartSuggestionAdClicked(String packageName, String ssKeyword, String orientation, String bobbleCategory, String sessionId, String provider, boolean bobbleSSBanner, String dict, String key) {
        try
        {
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            json.put("ad_package_name", packageName);
            json.put("ad_category", bobbleCategory);
            json.put("provider", provider);
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            String uuid = adIds.containsKey(bobbleCategory+"_"+packageName) ? adIds.get(bobbleCategory+"_"+packageName) : UUID.randomUUID()+"";
            adIds.put(bobbleCategory+"_"+packageName,uuid);
            json.put("ad_id",uuid);
            json.put("ad_type", 2);
            json.put("placement_id", sessionId);
            json.put("display_mode", "single");
            json.put("orientation",orientation);
            json.put("is_smart_suggestion",bobbleSSBanner?1:0);
            if(bobbleSSBanner)json.put("keyword_searched",ssKeyword);
            json.put("dict",dict);
            json.put("api_request_identifier","");
            json.put("flow", key);
            json.put("category_identifier", AppNextAdsCache.getInstance().getCategoryIdentifiers().get(bobbleCategory));
            // Banner-sourced smart suggestions go to the kb_smart_suggestions screen and all
            // others to kb_ad_suggestions. This is the same choice logSmartSuggestionAdViewed
            // makes, so a view and its click land on the same screen.
            String screen = bobbleSSBanner?"kb_smart_suggestions": "kb_ad_suggestions";
            EventLogger2.getInstance().logEvent2(screen, "feature", "kb_ad_clicked", json.toString());
        }catch (Exception ignored){}
    }


    /**
     * Logs a click on the emoji bar ad under kb_home. ad_type is filled from the sessionId
     * argument and placement_id from placementId. When no id is stored under "emoji_bar_" +
     * package, a fresh random id is sent but not stored, so two such clicks get different ids.
     */
    public static void logEmojiBarAdClicked(String packageName, String bobbleCategory, String sessionId, String placementId, String key, String shownRequestId) {
        try
        {
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            json.put("ad_package_name", packageName);
            json.put("ad_category", bobbleCategory);
            json.put("provider", "appNext");
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            json.put("placement_id", placementId);
            json.put("ad_type", sessionId);
            json.put("display_mode", "single");
            json.put("api_request_identifier",shownRequestId);
            if(adIds.containsKey("emoji_bar_"+packageName))
                json.put("ad_id",adIds.get("emoji_bar_"+packageName));
            else
                json.put("ad_id",UUID.randomUUID()+"");
            json.put("flow",key);
            EventLogger2.getInstance().logEvent2("kb_home", "feature", "kb_ad_clicked", json.toString());
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }


    /**
     * Logs a click on a my-app recommendation. The id key is "my_app" + position, the same form
     * logMyAppAdsViewed writes with a decimal index (for example "my_app2"). When no entry exists,
     * ad_id is left out.
     */
    public static void logMyAppAdClicked(String packageName, String bobbleCategory, String sessionId, String placementId, String position) {
        try
        {
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            if(adIds.containsKey("my_app"+position))
                json.put("ad_id",adIds.get("my_app"+position));
            json.put("ad_package_name", packageName);
            json.put("ad_category", bobbleCategory);
            json.put("provider", "appNext");
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            json.put("display_position", position);
            json.put("ad_type", sessionId);
            EventLogger2.getInstance().logEvent2("kb_ad_suggestions", "feature", "kb_ad_clicked", json.toString());
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Logs a chosen search suggestion together with the current layout's id and language version.
     * A null current layout throws inside the try, and the event is dropped without notice.
     */
    public static void logSearchSuggestionClicked(String languageCode, String wordToSearchLowerCase, String suggestionStr, int suggestionIndex)
    {
        try
        {
            LayoutsModel layout = ActiveLanguages.getInstance().getCurrentLayout();
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            json.put("language_code",languageCode);
            json.put("layout_id",layout.getId());
            // Only the second element of the code-and-version pair is sent.
            json.put("language_version",LanguageUtils.getLanguageCodeAndVersion(layout).second);
            json.put("text_searched",wordToSearchLowerCase);
            json.put("suggestion_chosen",suggestionStr);
            json.put("suggestion_chosen_index",suggestionIndex);
            json.put("api_request_identifier","");
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            json.put("orientation",  "Vertical");
            EventLogger2.getInstance().logEvent2("kb_smart_suggestions", "feature", "kb_search_suggestion_clicked", json.toString());
        }catch (Exception ignored){}
    }

    /**
     * Logs a tap on the app recommendation icon with only the host package and session id.
     */
    public static void logAppRecommendationIconClicked() {
        try
        {
            JSONObject json = new JSONObject();
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            EventLogger2.getInstance().logEvent2("kb_app_recommendation", "feature", "kb_icon_clicked", json.toString());
        }
        catch (Exception ex) { ex.printStackTrace(); }

    }

    /**
     * Logs landing on app recommendations, together with every non-null category identifier from
     * the saved AppNext model. A missing model or category list leaves the list empty, and the
     * event is still sent.
     */
    public static void logAppRecommendationLanded() {
        try
        {
            JSONObject json = new JSONObject();
            ArrayList<String> apiRequestParams = new ArrayList<>();
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            json.put("provider", "appNext");
            json.put("session_id",BobbleKeyboard.sUniqueSessionId);
            AppNextAdsModel appNextAdsModel = AdPrefs.getInstance().getAppNextAdsModel();
            if(appNextAdsModel !=null)
            {
                ArrayList<AppNextAdsModel.Categories> categories = appNextAdsModel.getCategories();
                if(categories !=null)
                {
                    for (AppNextAdsModel.Categories category : categories) {
                        if(category.getIdentifier()!=null)
                        apiRequestParams.add(category.getIdentifier());
                    }
                }
            }
            json.put("category_identifier", apiRequestParams);
            EventLogger2.getInstance().logEvent2("kb_ad_suggestions", "feature", "kb_app_recommendation_landed", json.toString());
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Must be called with true before logMyAppAdsViewed for that call to log anything.
     */
    public static void setRecommendationsPending(boolean pending) {
        recommendationsPending = pending;
    }

    /**
     * Generic click logger for a caller-chosen screen. It uses the same id lookup and banner rule
     * as logSuggestionAdClicked and adds display_mode single. Its argument order puts key before
     * shownRequestId, unlike logSuggestionAdClicked.
     */
    public static void logAdClicked(String screen, String packageName, String adCategory, String sessionFlow, String bobbleCategory, String sessionId, String key, String shownRequestId) {
        try
        {
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            if(adIds.containsKey(adCategory+"_"+packageName))
                json.put("ad_id",adIds.get(adCategory+"_"+packageName));
            json.put("ad_package_name", packageName);
            json.put("ad_category", adCategory);
            json.put("provider", "appNext");
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            json.put("placement_id", sessionId);
            json.put("ad_type", sessionFlow);
            if(!sessionFlow.equals("" + AdEvents.adTypeBanner))
            json.put("category_identifier", AppNextAdsCache.getInstance().getCategoryIdentifiers().get(adCategory));
            json.put("display_mode", "single");
            json.put("flow",key);
            json.put("api_request_identifier",shownRequestId);
            EventLogger2.getInstance().logEvent2(screen, "feature", "kb_ad_clicked", json.toString());
        } catch (Exception ex) { ex.printStackTrace(); }

    }

    /**
     * Keeps the highest position seen. Reporting 0, 3, then 2 leaves 3, so the next
     * logMyAppAdsViewed logs positions 0 through 3.
     */
    public static void updateMaxDisplayPosition(int position) {
        maxDisplayPosition = Math.max(maxDisplayPosition, position);
    }

    /**
     * Sends one kb_ad_viewed event per position from 0 to maxDisplayPosition inclusive, each with
     * a new id stored under "my_app" + index. The try sits inside the loop, so a list shorter than
     * the position count loses only the positions that throw. The state is reset whether or not
     * anything was logged.
     */
    public static void logMyAppAdsViewed(ArrayList<AppNextAdsCache.AppInfo> installedAppsList) {
        if (recommendationsPending) {
            for (int i = 0; i <= maxDisplayPosition; i++) {
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("session_id", BobbleKeyboard.sUniqueSessionId);
                    adIds.put("my_app"+i,UUID.randomUUID()+"");
                    json.put("ad_id",adIds.get("my_app"+i));
                    json.put("ad_package_name", installedAppsList.get(i).packageName);
                    json.put("package_name", KeyboardController.getInstance().getPackageName());
                    json.put("display_position", "" + i);
                    json.put("ad_type", adTypeMyApp);
                    EventLogger2.getInstance().logEvent2("kb_ad_suggestions", "feature", "kb_ad_viewed", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Ends the batch by clearing the flag, the position high-water mark and every stored ad
        // id, including ids written by the other view methods.
        recommendationsPending = false;
        maxDisplayPosition = 0;
        adIds.clear();
    }

    /**
     * Logs an ad API request. The provider is derived from the placement the same way logAdViewed
     * does it, and key selects the category identifier.
     */
    public static void logAdApiRequestCalled(int adType, String key, String placementId, String shownRequestId, String screen) {
        try
        {
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            if(placementId.equalsIgnoreCase("local"))
                json.put("provider", "local");
            else
                json.put("provider", "appNext");
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            json.put("ad_type", adType);
            json.put("placement_id", placementId);
            json.put("category_identifier", AppNextAdsCache.getInstance().getCategoryIdentifiers().get(key));
            json.put("api_request_identifier",shownRequestId);
            EventLogger2.getInstance().logEvent2(screen, "feature", "kb_ad_api_request_called", json.toString());
        }
        catch (Exception ex) { ex.printStackTrace(); }

    }

    public static void logAdApiRequestFailed(String screen, String shownRequestId, String errorMsg) {
        try
        {
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            json.put("api_request_identifier",shownRequestId);
            json.put("error_message",errorMsg);
            EventLogger2.getInstance().logEvent2(screen, "feature", "kb_ad_api_request_failed", json.toString());
        }
        catch (Exception ex) { ex.printStackTrace(); }

    }

    /**
     * Logs a smart-suggestion view. Unlike the click method, it always creates a new id and
     * overwrites the stored one, and the click that follows then reuses that id. The searched
     * keyword is added only for banner-sourced suggestions.
     */
    public static void logSmartSuggestionAdViewed(String packageName, String ssKeyword, String orientation, String bobbleCategory, String sessionId, String provider, boolean bobbleSSBanner, String dict, String key) {
        try
        {
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            json.put("ad_package_name", packageName);
            json.put("ad_category", bobbleCategory);
            json.put("provider", provider);
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            String uuid = UUID.randomUUID()+"";
            adIds.put(bobbleCategory+"_"+packageName,uuid);
            json.put("ad_id",uuid);
            json.put("ad_type", 2);
            json.put("placement_id", sessionId);
            json.put("display_mode", "single");
            json.put("orientation",orientation);
            json.put("is_smart_suggestion",bobbleSSBanner?1:0);
            if(bobbleSSBanner)json.put("keyword_searched",ssKeyword);
            json.put("dict",dict);
            json.put("api_request_identifier","");
            json.put("flow", key);
            json.put("category_identifier", AppNextAdsCache.getInstance().getCategoryIdentifiers().get(bobbleCategory));
            String screen = bobbleSSBanner?"kb_smart_suggestions": "kb_ad_suggestions";
            EventLogger2.getInstance().logEvent2(screen, "feature", "kb_ad_viewed", json.toString());
        }catch (Exception ignored){}
    }


    /**
     * Counterpart of logSearchSuggestionClicked using the suggestion_shown keys. It drops the
     * event in the same way when the layout is null.
     */
    public static void logSearchSuggestionViewed(String languageCode, String word, String suggestionStr, int suggestionIndex) {
        try
        {
            LayoutsModel layout = ActiveLanguages.getInstance().getCurrentLayout();
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            json.put("language_code",languageCode);
            json.put("layout_id",layout.getId());
            json.put("language_version",LanguageUtils.getLanguageCodeAndVersion(layout).second);
            json.put("text_searched",word);
            json.put("suggestion_shown",suggestionStr);
            json.put("suggestion_shown_index",suggestionIndex);
            json.put("api_request_identifier","");
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            json.put("orientation",  "Vertical");
            EventLogger2.getInstance().logEvent2("kb_smart_suggestions", "feature", "kb_search_suggestion_viewed", json.toString());
        }catch (Exception ignored){}
    }

    /**
     * The request time is sent as api_request_identifier, and category_identifier is sent as an
     * empty string. logAdApiRequestFailedWithMessage sends the same kind of time value, so a
     * failure can be matched to its request.
     */
    public static void logAdApiRequestCalledHorizontal(Long requestTime, boolean smartSuggestionBanner) {
        try
        {
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            json.put("ad_type", 2);
            json.put("provider", "appNext");
            json.put("api_request_identifier",requestTime);
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            json.put("orientation",  "Horizontal");
            json.put("category_identifier","");
            String screen = smartSuggestionBanner?"kb_smart_suggestions": "kb_ad_suggestions";
            EventLogger2.getInstance().logEvent2(screen, "feature", "kb_ad_api_request_called", json.toString());
        }
        catch (Exception ignored){}
    }

    /**
     * The screen is chosen by the banner flag exactly as in logAdApiRequestCalledHorizontal, so a
     * failure is logged on the same screen as its request.
     */
    public static void logAdApiRequestFailedWithMessage(long requestTime, String errorMessage,boolean bobbleSSBanner) {
        try
        {
            JSONObject json = new JSONObject();
            json.put("session_id", BobbleKeyboard.sUniqueSessionId);
            json.put("api_request_identifier",requestTime);
            json.put("error_message",errorMessage);
            json.put("package_name", KeyboardController.getInstance().getPackageName());
            String screen = bobbleSSBanner?"kb_smart_suggestions": "kb_ad_suggestions";
            EventLogger2.getInstance().logEvent2(screen, "feature", "kb_ad_api_request_failed", json.toString());
        }catch (Exception ignored){}
    }
}
