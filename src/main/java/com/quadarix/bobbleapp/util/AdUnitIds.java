/*
 * Turns an ad network name, feature name, placement id, ad type and share source into an AppNext
 * placement id string, or into the empty string when nothing matches. getAppNextUnitId decides
 * this purely from constant strings in a switch whose first four feature cases run into one
 * another. fetchAdUnitId ignores that table and returns whatever AdPrefs holds for the same five
 * arguments. Neither method keeps any state of its own.
 */
package com.quadarix.bobbleapp.util;

import com.quadarix.bobbleapp.prefs.AdPrefs;

public final class AdUnitIds {
  /**
   * Any sdk other than exactly "AppNextSDK" gives the empty string. featureName must be non-null,
   * because a switch on a null String throws NullPointerException, and adType and placementId are
   * dereferenced without a null check in the cases that read them.
   */
  public static String getAppNextUnitId(String sdk, String featureName, String placementId, String adType, AppConstants2.ShareSource from) {
    if ("AppNextSDK".equals(sdk)) {
      // The themes, buggy, quick_search and smart_search cases form one chain: a case that matches
      // none of its own conditions runs the next case's checks, and the chain ends at the SEARCH
      // id. For example, themes with adType "video" and from KEYBOARD passes both themes checks
      // and yields the BUGGY_KEYBOARD id, while with from null it goes on to the placementId
      // checks.
      switch (featureName) {
        case "themes":
          if (adType.equalsIgnoreCase("native")) {
            return "YOUR_APPNEXT_PLACEMENT_ID_THEMES_NATIVE";
          } else if (adType.equalsIgnoreCase("banner")) {
            return "YOUR_APPNEXT_PLACEMENT_ID_THEMES_BANNER";
          }
          // falls through
        case "buggy":
          if (from == AppConstants2.ShareSource.APP) {
            return "YOUR_APPNEXT_PLACEMENT_ID_BUGGY_APP"; // For APP
          } else if (from == AppConstants2.ShareSource.KEYBOARD) {
            return "YOUR_APPNEXT_PLACEMENT_ID_BUGGY_KEYBOARD"; // For KEYBOARD
          }
          // falls through
        case "quick_search":
          if (placementId.equalsIgnoreCase("quick_search_playstore")) { // For playstore
            return "YOUR_APPNEXT_PLACEMENT_ID_QUICK_SEARCH_PLAYSTORE";
          } else if (placementId.equalsIgnoreCase("quick_search_appstore")) { // For appstore
            return "YOUR_APPNEXT_PLACEMENT_ID_QUICK_SEARCH_APPSTORE";
          } else if (placementId.equalsIgnoreCase("quick_search_launcher")) { // For launcher
            return "YOUR_APPNEXT_PLACEMENT_ID_QUICK_SEARCH_LAUNCHER";
          }else if (placementId.equalsIgnoreCase("quick_search_browser")) { // For browser
            return "YOUR_APPNEXT_PLACEMENT_ID_QUICK_SEARCH_BROWSER";
          }
          // falls through
        case "smart_search":
          if (placementId.equalsIgnoreCase("smart_search_playstore")) { // For playstore
            return "YOUR_APPNEXT_PLACEMENT_ID_SMART_SEARCH_PLAYSTORE";
          } else if (placementId.equalsIgnoreCase("smart_search_browser")) { // For browser
            return "YOUR_APPNEXT_PLACEMENT_ID_SMART_SEARCH_BROWSER";
          }else if (placementId.equalsIgnoreCase("smart_search_pre_fetch")) { // For PrefetchedAd
            // The pre-fetch placement maps to the empty string instead of falling to the SEARCH id
            // below.
            return "";
          }
          return "YOUR_APPNEXT_PLACEMENT_ID_SEARCH";
        case "gifs":
          // Unlike the themes case, these comparisons are case-sensitive, so "Banner" reaches the
          // DEFAULT id at the end of this case.
          if (adType.equals("banner")) {
            if (from == AppConstants2.ShareSource.APP) {
              return "YOUR_APPNEXT_PLACEMENT_ID_GIFS_BANNER_APP"; // For APP
            } else if (from == AppConstants2.ShareSource.KEYBOARD) {
              return "YOUR_APPNEXT_PLACEMENT_ID_GIFS_BANNER_KEYBOARD"; // For KEYBOARD
            }
            return "YOUR_APPNEXT_PLACEMENT_ID_DEFAULT";
          } else if (adType.equals("native")) {
            if (from == AppConstants2.ShareSource.APP) {
              return "YOUR_APPNEXT_PLACEMENT_ID_GIFS_NATIVE_APP"; // For APP
            } else if (from == AppConstants2.ShareSource.KEYBOARD) {
              return "YOUR_APPNEXT_PLACEMENT_ID_GIFS_NATIVE_KEYBOARD"; // For KEYBOARD
            }
            return "YOUR_APPNEXT_PLACEMENT_ID_DEFAULT";
          }
          return "YOUR_APPNEXT_PLACEMENT_ID_DEFAULT";
        case "AppRecommendation":
          return "YOUR_APPNEXT_PLACEMENT_ID_APP_RECOMMENDATION";
        case "suggestion_drawer":
          return "YOUR_APPNEXT_PLACEMENT_ID_SUGGESTION_DRAWER";
        case "clipboard":
          return "YOUR_APPNEXT_PLACEMENT_ID_CLIPBOARD";
        case "ad_search":
          return "YOUR_APPNEXT_PLACEMENT_ID_SEARCH";
        case "stickers":
          if (adType.equals("banner")) {
            if (from == AppConstants2.ShareSource.APP) {
              return "YOUR_APPNEXT_PLACEMENT_ID_STICKERS_BANNER_APP"; // For APP
            } else if (from == AppConstants2.ShareSource.KEYBOARD) {
              return "YOUR_APPNEXT_PLACEMENT_ID_STICKERS_BANNER_KEYBOARD"; // For KEYBOARD
            }
            // Stickers give the empty string, not the DEFAULT id, when the source or ad type
            // matches no branch.
            return "";
          } else if (adType.equals("native")) {
            if (from == AppConstants2.ShareSource.APP) {
              return "YOUR_APPNEXT_PLACEMENT_ID_STICKERS_NATIVE_APP"; // For APP
            } else if (from == AppConstants2.ShareSource.KEYBOARD) {
              return "YOUR_APPNEXT_PLACEMENT_ID_STICKERS_NATIVE_KEYBOARD"; // For KEYBOARD
            }
            return "";
          }
          return "";
        case "languages":
          return "YOUR_APPNEXT_PLACEMENT_ID_THEMES_BANNER";
        case "quick_reply":
          return "YOUR_APPNEXT_PLACEMENT_ID_QUICK_REPLY";
        case "stories":
          return "YOUR_APPNEXT_PLACEMENT_ID_STORIES";
        case "app_discovery":
          // Any other placementId gets the generic APP_DISCOVERY id, and a null one throws.
          if (placementId.equalsIgnoreCase("app_discovery_category_apps")) {
            return "YOUR_APPNEXT_PLACEMENT_ID_APP_DISCOVERY_CATEGORY";
          } else if (placementId.equalsIgnoreCase("app_discovery_suggested_apps")) {
            return "YOUR_APPNEXT_PLACEMENT_ID_APP_DISCOVERY_SUGGESTED";
          }
          return "YOUR_APPNEXT_PLACEMENT_ID_APP_DISCOVERY";
        case "settings":
          return "YOUR_APPNEXT_PLACEMENT_ID_DEFAULT";
        default:
          return "";
      }
    }
    return "";
  }

  /**
   * Reads the id from stored placement data through the AdPrefs singleton instead of the constant
   * table above, so the two methods can return different ids for the same arguments.
   */
  public static String fetchAdUnitId(String adNetworkName, String featureName, String placementId,
                                     String adType, AppConstants2.ShareSource from) {

    AdPrefs prefs = AdPrefs.getInstance();
    return prefs.getPlacementResponse(adNetworkName, featureName, placementId, adType, from);
  }
}
