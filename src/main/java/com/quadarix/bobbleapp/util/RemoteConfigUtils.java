/*
 * Collects device and keyboard-setting data for the server and writes server-sent ad placement
 * settings into local preferences. uploadInstalledApps wraps a gated scan of installed packages in
 * a lazy Completable that posts the result through NetworkApi. buildSyncSettingsJson reads
 * settings from three preference sources into a KeyboardSettingsCloudSync model and serializes it
 * with the application's Gson. applyRecommendationIndexes writes position indexes and, through
 * applyDistributionPercentages, per-referrer percentages into AppPrefs2, while
 * applyRecommendationConfigs stores feed ids in AdPrefs and commits them with a single apply. The
 * remaining helpers flush logged events, add A/B test data to a field map, and resolve the
 * dictionary file for the current layout.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.android.inputmethod.keyboard.fonts.FontPreviewHelper;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.bigmoji.NetworkApi;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.model.KeyboardSettingsCloudSync;
import com.quadarix.bobbleapp.prefs.AdPrefs;
import com.quadarix.bobbleapp.prefs.ApiCallPrefs;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.roomDB.model.LayoutsModel;

import io.reactivex.Completable;
import io.reactivex.internal.operators.completable.CompletableFromRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteConfigUtils {

    public static final String TAG = "g";
    private static final Object LOCK = new Object();

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private RemoteConfigUtils() {}

    /**
     * Nothing runs until the returned Completable is subscribed, and the runnable runs again on
     * each subscription, on whatever scheduler the caller subscribes on. Failures inside the try
     * block are logged and not rethrown, so they do not reach the subscriber as errors. forceSync
     * bypasses only the interval throttle; the privacy and connectivity gates still apply.
     */
    public static Completable uploadInstalledApps(final Context context, final boolean forceSync) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                AppPrefs2 appPrefs = BobbleApp.getInstance().getBobblePrefs();

                // The privacy gate comes first, so nothing is read from the package manager until
                // privacy has been accepted.
                if (!BobbleUtils.isPrivacyAccepted()) {
                    return;
                }

                // Without a connection this run is skipped silently; a later subscription checks
                // again.
                if (!NetworkInfoHelper.isNetworkConnected(context)) {
                    return;
                }

                // A stored timestamp of 0 means no earlier call has been recorded, so the interval
                // check is skipped and the upload goes ahead.
                if (!forceSync && ApiCallPrefs.getInstance().getLastInstalledAppsCallTimestamp() != 0) {
                    // The interval is kept in seconds and the timestamps in milliseconds, hence
                    // the factor of 1000. Example: an interval of 86400 with the last call 3 hours
                    // ago gives 10,800,000 ms < 86,400,000 ms, so the task returns without
                    // sending. If the getter returns an int, the long literal keeps the product
                    // from overflowing.
                    if (System.currentTimeMillis() - ApiCallPrefs.getInstance().getLastInstalledAppsCallTimestamp() < ApiCallPrefs.getInstance().getInstalledAppsApiRequestInterval() * 1000L) {
                        return;
                    }
                }

                try {
                    JSONArray jsonArray = new JSONArray();
                    // Flags 0 request only basic PackageInfo fields; on newer Android releases
                    // package visibility rules can limit which packages are returned.
                    List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(0);

                    for (int i = 0; i < packList.size(); i++) {
                        JSONObject appItem = new JSONObject();
                        PackageInfo packInfo = packList.get(i);
                        // Each field is put in its own try so that one failed put still leaves the
                        // other fields in the object. JSONObject.put with a null value removes the
                        // key, so a package with no versionName simply has no appVersionName
                        // entry.
                        try {
                            appItem.put("appName", AppUtils.getAppName(context, packInfo.packageName));
                        } catch (JSONException e) {
                            DebugLog.logException(e);
                        }
                        try {
                            appItem.put("appPackageName", packInfo.packageName);
                        } catch (JSONException e) {
                            DebugLog.logException(e);
                        }
                        try {
                            appItem.put("appVersionName", packInfo.versionName);
                        } catch (JSONException e) {
                            DebugLog.logException(e);
                        }
                        try {
                            // firstInstallTime and lastUpdateTime are epoch milliseconds and go
                            // into the JSON as plain long numbers.
                            appItem.put("appInstallDate", packInfo.firstInstallTime);
                        } catch (JSONException e) {
                            DebugLog.logException(e);
                        }
                        try {
                            appItem.put("appUpdateDate", packInfo.lastUpdateTime);
                        } catch (JSONException e) {
                            DebugLog.logException(e);
                        }

                        jsonArray.put(appItem);
                    }

                    // An empty array skips the network call.
                    if (jsonArray.length() > 0) {
                        NetworkApi.sendInstalledAppsList(context, jsonArray);
                    }

                } catch (Exception e) {
                    // Exceptions from the package manager or the send are logged here, and the
                    // Completable still completes normally.
                    DebugLog.logException(e);
                }
            }
        };
        return new CompletableFromRunnable(task);
    }

    /**
     * Values come from three sources: typed AppPrefs2 accessors whose get() results are cast, so
     * the stored values must be a String or Integer as cast; raw SharedPreferences keys; and
     * PrefsHelper keys. Every raw boolean read defaults to true, so a setting that was never
     * written is reported as enabled.
     */
    public static String buildSyncSettingsJson(Context context) {
        AppPrefs2 appPrefs = BobbleApp.getInstance().getBobblePrefs();
        SharedPreferences prefs = AppPrefs2.getBobblePreferences(context);

        KeyboardSettingsCloudSync model = new KeyboardSettingsCloudSync();
        model.setKeyboardSelectedHeightMode((String) appPrefs.getKeyboardSelectedHeightMode().get());
        String vibrationMode = PrefsHelper.getStringPref("vibrationMode");
        model.setKeypressVibrationMode(vibrationMode);
        // The custom duration is derived from the mode string through Vibration, so the two fields
        // stay consistent with each other.
        model.setKeypressCustomVibrationDuration(Vibration.getVibrationDuration(vibrationMode));
        model.setStickerSuggestionsEnabled(prefs.getBoolean("pref_show_sticker_suggestions", true));
        model.setWordSuggestionsEnabled(prefs.getBoolean("show_suggestions", true));
        model.setContactSuggestionsEnabled(prefs.getBoolean("pref_key_use_contacts_dict", true));
        // Auto-correct counts as enabled unless the threshold string is exactly "0". Example: a
        // stored value of "0" gives false, and "1" gives true. An unset preference falls back to
        // the modest-mode resource string and is reported as enabled unless that resource equals
        // "0".
        model.setAutoCorrectEnabled(!prefs.getString("auto_correction_threshold", context.getResources().getString(R.string.auto_correction_threshold_mode_index_modest)).equals("0"));
        model.setCurrentAutoCorrectMode((String) appPrefs.getUserSelectedAutoCorrectMode().get());
        model.setEmojiRowEnabled(prefs.getBoolean("emoji_number", true));
        // The stored font name is resolved through FontPreviewHelper, and the model receives
        // whatever getFont returns for it.
        model.setSelectedFont(FontPreviewHelper.getInstance().getFont((String) appPrefs.getKeyboardSelectedFont().get()));
        model.setGestureDeleteEnabled(prefs.getBoolean("pref_key_gesture_delete", true));
        model.setCursorControlEnabled(prefs.getBoolean("pref_key_gesture_cursor_control", true));
        model.setAutoCapitalizeEnabled(prefs.getBoolean("auto_cap", true));
        model.setDoubleTapForFullStopEnabled(prefs.getBoolean("pref_key_use_double_space_period", true));
        model.setSelectedTheme((Integer) appPrefs.getCurrentThemeId().get());
        model.setKeypressPopupEnabled(PrefsHelper.getBooleanPref("keyPopupEnabled"));
        model.setKeypressSoundEnabled(PrefsHelper.getBooleanPref("keySound"));
        model.setKeyBorderEnabled(PrefsHelper.getBooleanPref("keyBorderEnabled"));
        model.setTopKeysEnabled(PrefsHelper.getBooleanPref("topKeyEnabled"));

        // Layout ids keep the order ActiveLanguages returns; with no active layouts the model gets
        // an empty list, not null.
        List<LayoutsModel> layouts = ActiveLanguages.getInstance().getLayouts();
        ArrayList<Long> ids = new ArrayList<>();
        if (layouts.size() > 0) {
            for (LayoutsModel layout : layouts) {
                ids.add(layout.getId());
            }
        }
        model.setDownloadKeyboardLayouts(ids);

        // The current language value from LanguagePrefs is what is sent as the selected layout id.
        model.setSelectedKeyboardLayoutId(LanguagePrefs.getInstance().getCurrentLanguage());

        return BobbleApp.getInstance().getGson().toJson(model);
    }

    /**
     * Synchronized on the class object, so concurrent callers flush one at a time. Any exception
     * is logged and not propagated to the caller.
     */
    public static synchronized void flushPendingEvents(Context context) {
        try {
            EventLogger2 logger = EventLogger2.getInstance(context);
            logger.flush();
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Stores the serialized A/B tests under "abTests", replacing any existing entry. If toJson
     * throws, the put never runs and the map is left unchanged.
     */
    public static void putAbTests(HashMap<String, String> fieldsMap, AppPrefs2 appPrefs) {
        try {
            fieldsMap.put("abTests", appPrefs.toJson(appPrefs.getAbTests()));
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Returns the path only when the file exists on disk, and an empty string otherwise; callers
     * test for an empty string, never null. A current layout with a language code must be
     * available. Example: for a layout with code "en_IN" whose merged dictionary file was deleted,
     * the method falls through to the regular dictionary path.
     */
    public static String getDictionaryPath() {
        LayoutsModel model = ActiveLanguages.getInstance().getCurrentLayout();
        //For English layouts dictionary might be merged dictionary
        if (model.getLanguageCode().startsWith("en")) {
            String mergedDictionary = model.getMergedDictionaryUri();
            // A merged path that is set but points to a missing file is ignored rather than
            // returned.
            if (Utils2.isPresent(mergedDictionary)) {
                File file = new File(mergedDictionary);
                if (file.exists()) {
                    return mergedDictionary;
                }
            }
        }
        String dictionaryPath = model.getDictionaryUri();
        // A blank path returns early without touching the file system.
        if (Utils2.isBlank(dictionaryPath)) {
            return "";
        }
        File dictionaryFile = new File(dictionaryPath);
        if (dictionaryFile.exists()) {
            return dictionaryPath;
        }
        return "";
    }

    /**
     * Only keys present in data are written; absent keys leave the stored values as they are. All
     * writes share one try, so a JSONException stops the remaining keys while earlier writes stay
     * in place. getInt accepts numeric strings, so "3" is stored as 3.
     */
    public static void applyRecommendationIndexes(Context context, AppPrefs2 appPrefs, JSONObject data) {
        try {
            // Each known section of the distributors object is mapped to the referrer name used in
            // the AppPrefs2 distribution keys; an unknown section is ignored.
            if (data.has("distributors")) {
                JSONObject config = data.getJSONObject("distributors");
                if (config.has("bobbleAPI")) {
                    applyDistributionPercentages(appPrefs, "BobbleAPI", config.getJSONObject("bobbleAPI"));
                }
                if (config.has("appNext")) {
                    applyDistributionPercentages(appPrefs, "AppNextSDK", config.getJSONObject("appNext"));
                }
            }

            if (data.has("inAppGIFBannerRecommendationDisplayRowIndex")) {
                // Banner entries store a row index and native entries a column index, each keyed
                // by share source (APP or KEYBOARD) and content type.
                appPrefs.getBannerPosition(AppConstants2.ShareSource.APP, "gifs").put(data.getInt("inAppGIFBannerRecommendationDisplayRowIndex"));
            }

            if (data.has("inAppGIFNativeRecommendationDisplayColumnIndex")) {
                appPrefs.getNativePosition(AppConstants2.ShareSource.APP, "gifs").put(data.getInt("inAppGIFNativeRecommendationDisplayColumnIndex"));
            }

            if (data.has("inAppStickerBannerRecommendationDisplayRowIndex")) {
                appPrefs.getBannerPosition(AppConstants2.ShareSource.APP, "stickers").put(data.getInt("inAppStickerBannerRecommendationDisplayRowIndex"));
            }

            if (data.has("inAppStickerNativeRecommendationDisplayColumnIndex")) {
                appPrefs.getNativePosition(AppConstants2.ShareSource.APP, "stickers").put(data.getInt("inAppStickerNativeRecommendationDisplayColumnIndex"));
            }

            if (data.has("featuredStoriesInterstitialRecommendationIndex")) {
                // The featured stories interstitial index is stored as a native position under the
                // keyboard source with the StoryOfTheDay type.
                appPrefs.getNativePosition(AppConstants2.ShareSource.KEYBOARD, "StoryOfTheDay").put(data.getInt("featuredStoriesInterstitialRecommendationIndex"));
            }


            if (data.has("inKeyboardGIFBannerRecommendationDisplayRowIndex")) {
                appPrefs.getBannerPosition(AppConstants2.ShareSource.KEYBOARD, "gifs").put(data.getInt("inKeyboardGIFBannerRecommendationDisplayRowIndex"));
            }

            if (data.has("inKeyboardGIFNativeRecommendationDisplayColumnIndex")) {
                appPrefs.getNativePosition(AppConstants2.ShareSource.KEYBOARD, "gifs").put(data.getInt("inKeyboardGIFNativeRecommendationDisplayColumnIndex"));
            }

            if (data.has("inKeyboardStickerBannerRecommendationDisplayRowIndex")) {
                appPrefs.getBannerPosition(AppConstants2.ShareSource.KEYBOARD, "stickers").put(data.getInt("inKeyboardStickerBannerRecommendationDisplayRowIndex"));
            }

            if (data.has("inKeyboardStickerNativeRecommendationDisplayColumnIndex")) {
                appPrefs.getNativePosition(AppConstants2.ShareSource.KEYBOARD, "stickers").put(data.getInt("inKeyboardStickerNativeRecommendationDisplayColumnIndex"));
            }

            if (data.has("quickRepliesBannerRecommendationIndex")) {
                // Quick replies have only a keyboard banner position; no native entry is written
                // for them.
                appPrefs.getBannerPosition(AppConstants2.ShareSource.KEYBOARD, "quick_reply").put(data.getInt("quickRepliesBannerRecommendationIndex"));
            }

            if (data.has("inAppBuggyNativeRecommendationIndex")) {
                appPrefs.getNativePosition(AppConstants2.ShareSource.APP, "buggy").put(data.getInt("inAppBuggyNativeRecommendationIndex"));
            }

            if (data.has("inKeyboardBuggyNativeRecommendationIndex")) {
                appPrefs.getNativePosition(AppConstants2.ShareSource.KEYBOARD, "buggy").put(data.getInt("inKeyboardBuggyNativeRecommendationIndex"));
            }

            if (data.has("themesNativeRecommendationIndex")) {
                appPrefs.getNativePosition(AppConstants2.ShareSource.APP, "themes").put(data.getInt("themesNativeRecommendationIndex"));
            }

            if (data.has("suggestionsDrawerNativeRecommendationIndex")) {
                appPrefs.getNativePosition(AppConstants2.ShareSource.KEYBOARD, "suggestion_drawer").put(data.getInt("suggestionsDrawerNativeRecommendationIndex"));
            }

            if (data.has("inAppStoryRecommendationDisplayRowIndexes")) {

            }

        } catch (JSONException e) {
            // Parse failures are only printed, and nothing is rethrown to the caller.
            e.printStackTrace();
        }

    }

    /**
     * Each key maps to one (content type, format, share source) slot under referrerName. Example:
     * {"inKeyboardGIFBannerDistributionPercentage": 40} becomes getDistribution(referrerName,
     * "gifs", "banner", KEYBOARD).put(40). Values are stored exactly as given, with no range
     * check. As in applyRecommendationIndexes, a bad value stops the later keys while the earlier
     * writes are kept.
     */
    private static void applyDistributionPercentages(AppPrefs2 appPrefs, String referrerName, JSONObject config) {
        try {
            //GIF Apps
            if (config.has("inAppGIFNativeDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "gifs", "native", AppConstants2.ShareSource.APP).put(config.getInt("inAppGIFNativeDistributionPercentage"));
            }

            if (config.has("inKeyboardGIFNativeDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "gifs", "native", AppConstants2.ShareSource.KEYBOARD).put(config.getInt("inKeyboardGIFNativeDistributionPercentage"));
            }

            if (config.has("inAppGIFBannerDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "gifs", "banner", AppConstants2.ShareSource.APP).put(config.getInt("inAppGIFBannerDistributionPercentage"));
            }

            if (config.has("inKeyboardGIFBannerDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "gifs", "banner", AppConstants2.ShareSource.KEYBOARD).put(config.getInt("inKeyboardGIFBannerDistributionPercentage"));
            }

            //Sticker Apps
            if (config.has("inAppStickerNativeDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "stickers", "native", AppConstants2.ShareSource.APP).put(config.getInt("inAppStickerNativeDistributionPercentage"));
            }

            if (config.has("inKeyboardStickerNativeDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "stickers", "native", AppConstants2.ShareSource.KEYBOARD).put(config.getInt("inKeyboardStickerNativeDistributionPercentage"));
            }

            if (config.has("inAppStickerBannerDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "stickers", "banner", AppConstants2.ShareSource.APP).put(config.getInt("inAppStickerBannerDistributionPercentage"));
            }

            if(config.has("appRecommendationBannerDistributionPercentage")){
                // The app recommendation banner exists only for the keyboard source.
                appPrefs.getDistribution(referrerName, "AppRecommendation", "banner", AppConstants2.ShareSource.KEYBOARD).put(config.getInt("appRecommendationBannerDistributionPercentage"));
            }

            if (config.has("inKeyboardStickerBannerDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "stickers", "banner", AppConstants2.ShareSource.KEYBOARD).put(config.getInt("inKeyboardStickerBannerDistributionPercentage"));
            }

            // Story
            if (config.has("inAppStoryNativeDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "stories", "native", AppConstants2.ShareSource.APP).put(config.getInt("inAppStoryNativeDistributionPercentage"));
            }

            if (config.has("inAppStoryBannerDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "stories", "banner", AppConstants2.ShareSource.APP).put(config.getInt("inAppStoryBannerDistributionPercentage"));
            }

            //Theme
            if (config.has("themesNativeDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "themes", "native", AppConstants2.ShareSource.APP).put(config.getInt("themesNativeDistributionPercentage"));
            }

            if (config.has("themesBannerDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "themes", "banner", AppConstants2.ShareSource.APP).put(config.getInt("themesBannerDistributionPercentage"));
            }


            //Buggy
            if (config.has("inAppBuggyNativeDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "buggy", "native", AppConstants2.ShareSource.APP).put(config.getInt("inAppBuggyNativeDistributionPercentage"));
            }

            if (config.has("inKeyboardBuggyNativeDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "buggy", "native", AppConstants2.ShareSource.KEYBOARD).put(config.getInt("inKeyboardBuggyNativeDistributionPercentage"));
            }

            //Clipboard
            if (config.has("clipboardBannerDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "clipboard", "banner", AppConstants2.ShareSource.KEYBOARD).put(config.getInt("clipboardBannerDistributionPercentage"));
            }

            //Quick Replies
            if (config.has("quickRepliesBannerDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "quick_reply", "banner", AppConstants2.ShareSource.KEYBOARD).put(config.getInt("quickRepliesBannerDistributionPercentage"));
            }

            //App Settings
            if (config.has("settingsBannerDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "settings", "banner", AppConstants2.ShareSource.APP).put(config.getInt("settingsBannerDistributionPercentage"));
            }

            //Language
            if (config.has("languagesBannerDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "languages", "banner", AppConstants2.ShareSource.APP).put(config.getInt("languagesBannerDistributionPercentage"));
            }

            //Suggestion Drawer
            if (config.has("suggestionsDrawerNativeDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "suggestion_drawer", "native", AppConstants2.ShareSource.KEYBOARD).put(config.getInt("suggestionsDrawerNativeDistributionPercentage"));
            }

            //Stories
            if (config.has("featuredStoriesInterstitialDistributionPercentage")) {
                // Featured stories carry two keyboard formats, interstitial and fullScreenAd, each
                // with its own percentage.
                appPrefs.getDistribution(referrerName, "StoryOfTheDay", "interstitial", AppConstants2.ShareSource.KEYBOARD).put(config.getInt("featuredStoriesInterstitialDistributionPercentage"));
            }

            if (config.has("featuredStoriesFullscreenDistributionPercentage")) {
                appPrefs.getDistribution(referrerName, "StoryOfTheDay", "fullScreenAd", AppConstants2.ShareSource.KEYBOARD).put(config.getInt("featuredStoriesFullscreenDistributionPercentage"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each recognized key supplies a feed id that is stored for this placement under (type,
     * subtype, format, source); an empty subtype marks a type with no subdivision. Keys the method
     * does not list are ignored. getString turns a numeric value into its string form, so 123 is
     * stored as "123".
     */
    public static void applyRecommendationConfigs(String placement, JSONObject recommendationConfigs) {
        try {
            if (recommendationConfigs.has("APP_RECOMMENDATIONS-BANNER")) {
                String feedId = recommendationConfigs.getString("APP_RECOMMENDATIONS-BANNER");
                AdPrefs.getInstance().setPlacementResponse(placement, "AppRecommendation", "", "banner", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("APP_RECOMMENDATIONS-CATEGORY_APPS")) {
                String feedId = recommendationConfigs.getString("APP_RECOMMENDATIONS-CATEGORY_APPS");
                // App discovery has separate category-apps and suggested-apps subtypes, both
                // native and keyboard-only.
                AdPrefs.getInstance().setPlacementResponse(placement, "app_discovery", "app_discovery_category_apps", "native", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("APP_RECOMMENDATIONS-SUGGESTED_APPS")) {
                String feedId = recommendationConfigs.getString("APP_RECOMMENDATIONS-SUGGESTED_APPS");
                AdPrefs.getInstance().setPlacementResponse(placement, "app_discovery", "app_discovery_suggested_apps", "native", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("BUGGY_APP-NATIVE")) {
                String feedId = recommendationConfigs.getString("BUGGY_APP-NATIVE");
                AdPrefs.getInstance().setPlacementResponse(placement, "buggy", "", "native", AppConstants2.ShareSource.APP, feedId);
            }
            if (recommendationConfigs.has("BUGGY_KB-NATIVE")) {
                String feedId = recommendationConfigs.getString("BUGGY_KB-NATIVE");
                AdPrefs.getInstance().setPlacementResponse(placement, "buggy", "", "native", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("CLIPBOARD_KB-BANNER")) {
                String feedId = recommendationConfigs.getString("CLIPBOARD_KB-BANNER");
                AdPrefs.getInstance().setPlacementResponse(placement, "clipboard", "", "banner", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("CONTENT_SUGGESTION_DRAWER-NATIVE")) {
                String feedId = recommendationConfigs.getString("CONTENT_SUGGESTION_DRAWER-NATIVE");
                AdPrefs.getInstance().setPlacementResponse(placement, "suggestion_drawer", "", "native", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("EMOJI_ROW_ICON_ADS-APP_RECOMMENDATIONS")) {
                String feedId = recommendationConfigs.getString("EMOJI_ROW_ICON_ADS-APP_RECOMMENDATIONS");
                // Emoji-row icon ads are stored under app_discovery with an empty subtype, so they
                // do not overwrite the category or suggested entries.
                AdPrefs.getInstance().setPlacementResponse(placement, "app_discovery", "", "native", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("GIF_APP-BANNER")) {
                String feedId = recommendationConfigs.getString("GIF_APP-BANNER");
                AdPrefs.getInstance().setPlacementResponse(placement, "gifs", "", "banner", AppConstants2.ShareSource.APP, feedId);
            }
            if (recommendationConfigs.has("GIF_APP-NATIVE")) {
                String feedId = recommendationConfigs.getString("GIF_APP-NATIVE");
                AdPrefs.getInstance().setPlacementResponse(placement, "gifs", "", "native", AppConstants2.ShareSource.APP, feedId);
            }
            if (recommendationConfigs.has("GIF_KB-BANNER")) {
                String feedId = recommendationConfigs.getString("GIF_KB-BANNER");
                AdPrefs.getInstance().setPlacementResponse(placement, "gifs", "", "banner", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("GIF_KB-NATIVE")) {
                String feedId = recommendationConfigs.getString("GIF_KB-NATIVE");
                AdPrefs.getInstance().setPlacementResponse(placement, "gifs", "", "native", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("LANGUAGE_APP-BANNER")) {
                String feedId = recommendationConfigs.getString("LANGUAGE_APP-BANNER");
                AdPrefs.getInstance().setPlacementResponse(placement, "languages", "", "banner", AppConstants2.ShareSource.APP, feedId);
            }
            if (recommendationConfigs.has("QUICK_REPLY_KB-BANNER")) {
                String feedId = recommendationConfigs.getString("QUICK_REPLY_KB-BANNER");
                AdPrefs.getInstance().setPlacementResponse(placement, "quick_reply", "", "banner", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("QUICK_SEARCH_APPSTORE_KB")) {
                String feedId = recommendationConfigs.getString("QUICK_SEARCH_APPSTORE_KB");
                // The quick-search group has four subtypes: appstore, browser, launcher and
                // playstore, each a native keyboard slot.
                AdPrefs.getInstance().setPlacementResponse(placement, "quick_search", "quick_search_appstore", "native", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("QUICK_SEARCH_BROWSER_KB")) {
                String feedId = recommendationConfigs.getString("QUICK_SEARCH_BROWSER_KB");
                AdPrefs.getInstance().setPlacementResponse(placement, "quick_search", "quick_search_browser", "native", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("QUICK_SEARCH_LAUNCHER_KB")) {
                String feedId = recommendationConfigs.getString("QUICK_SEARCH_LAUNCHER_KB");
                AdPrefs.getInstance().setPlacementResponse(placement, "quick_search", "quick_search_launcher", "native", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("QUICK_SEARCH_PLAYSTORE_KB")) {
                String feedId = recommendationConfigs.getString("QUICK_SEARCH_PLAYSTORE_KB");
                AdPrefs.getInstance().setPlacementResponse(placement, "quick_search", "quick_search_playstore", "native", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("QUICK_SMART_SEARCH_BROWSER_KB")) {
                String feedId = recommendationConfigs.getString("QUICK_SMART_SEARCH_BROWSER_KB");
                // The smart-search group has three subtypes: browser, playstore and pre-fetch.
                AdPrefs.getInstance().setPlacementResponse(placement, "smart_search", "smart_search_browser", "native", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("QUICK_SMART_SEARCH_PLAYSTORE_KB")) {
                String feedId = recommendationConfigs.getString("QUICK_SMART_SEARCH_PLAYSTORE_KB");
                AdPrefs.getInstance().setPlacementResponse(placement, "smart_search", "smart_search_playstore", "native", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("QUICK_SMART_SEARCH_PRE_FETCH_KB")) {
                String feedId = recommendationConfigs.getString("QUICK_SMART_SEARCH_PRE_FETCH_KB");
                AdPrefs.getInstance().setPlacementResponse(placement, "smart_search", "smart_search_pre_fetch", "native", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("SETTING_APP-BANNER")) {
                String feedId = recommendationConfigs.getString("SETTING_APP-BANNER");
                AdPrefs.getInstance().setPlacementResponse(placement, "settings", "", "banner", AppConstants2.ShareSource.APP, feedId);
            }
            if (recommendationConfigs.has("STICKER_APP-BANNER")) {
                String feedId = recommendationConfigs.getString("STICKER_APP-BANNER");
                AdPrefs.getInstance().setPlacementResponse(placement, "stickers", "", "banner", AppConstants2.ShareSource.APP, feedId);
            }
            if (recommendationConfigs.has("STICKER_APP-NATIVE")) {
                String feedId = recommendationConfigs.getString("STICKER_APP-NATIVE");
                AdPrefs.getInstance().setPlacementResponse(placement, "stickers", "", "native", AppConstants2.ShareSource.APP, feedId);
            }
            if (recommendationConfigs.has("STICKER_KB-BANNER")) {
                String feedId = recommendationConfigs.getString("STICKER_KB-BANNER");
                AdPrefs.getInstance().setPlacementResponse(placement, "stickers", "", "banner", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("STICKER_KB-NATIVE")) {
                String feedId = recommendationConfigs.getString("STICKER_KB-NATIVE");
                AdPrefs.getInstance().setPlacementResponse(placement, "stickers", "", "native", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("STORY_APP-NATIVE")) {
                String feedId = recommendationConfigs.getString("STORY_APP-NATIVE");
                AdPrefs.getInstance().setPlacementResponse(placement, "stories", "", "native", AppConstants2.ShareSource.APP, feedId);
            }
            if (recommendationConfigs.has("FEATURED_STORIES-INTERSTITIAL")) {
                String feedId = recommendationConfigs.getString("FEATURED_STORIES-INTERSTITIAL");
                // Featured stories use two keyboard formats, interstitial and fullScreenAd,
                // matching the distribution keys written by applyDistributionPercentages.
                AdPrefs.getInstance().setPlacementResponse(placement, "StoryOfTheDay", "", "interstitial", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("FEATURED_STORIES-FULLSCREEN")) {
                String feedId = recommendationConfigs.getString("FEATURED_STORIES-FULLSCREEN");
                AdPrefs.getInstance().setPlacementResponse(placement, "StoryOfTheDay", "", "fullScreenAd", AppConstants2.ShareSource.KEYBOARD, feedId);
            }
            if (recommendationConfigs.has("THEME_APP-BANNER")) {
                String feedId = recommendationConfigs.getString("THEME_APP-BANNER");
                AdPrefs.getInstance().setPlacementResponse(placement, "themes", "", "banner", AppConstants2.ShareSource.APP, feedId);
            }
            if (recommendationConfigs.has("THEME_APP-NATIVE")) {
                String feedId = recommendationConfigs.getString("THEME_APP-NATIVE");
                AdPrefs.getInstance().setPlacementResponse(placement, "themes", "", "native", AppConstants2.ShareSource.APP, feedId);
            }

            // The commit runs once, after all keys have been handled; a JSONException jumps past
            // it, so the apply is skipped when parsing fails.
            AdPrefs.getInstance().apply();

        } catch (JSONException e) {
            // Parse failures are printed and not rethrown.
            e.printStackTrace();
        }
    }
}
