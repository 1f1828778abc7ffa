/*
 * Copies settings from a server JSON response into local preference stores, downloaded files,
 * package lists and logger switches. applyRemoteSettings and applyUserProfile each submit their
 * work to AppUtils.getFixedThreadPool() and return before anything is written. Inside the task,
 * keys are read one at a time behind has() checks, mostly each in its own try, so a missing or
 * mistyped value usually skips only that setting. Three larger blocks group many keys, and there
 * one bad value skips the rest of the block. Near the end the task runs the pop-text,
 * head-creation, layout and search helpers on the same thread, then calls apply() on the
 * preference singletons.
 */
package com.quadarix.bobbleapp.bigmoji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.helpers.AppUtils;

import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs;
import com.android.inputmethod.keyboard.veve.ClickTarget;
import com.zenrania.headcreation.sdk.HeadCreationSDK;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.HeadCreationHelper;
import com.quadarix.bobbleapp.acid.AcidLogger;
import com.quadarix.bobbleapp.analytics2.PackageLists;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.cache2.EmojiCache;
import com.quadarix.bobbleapp.data.WaterMark;
import com.quadarix.bobbleapp.data.repository.StickerRepo;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.model.HeadPromptSettings;
import com.quadarix.bobbleapp.poptext.PopTextPrefs;
import com.quadarix.bobbleapp.poptext2.PopTextState;
import com.quadarix.bobbleapp.prefs.AdPrefs;
import com.quadarix.bobbleapp.prefs.ApiCallPrefs;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.BobbleContentPrefs;
import com.quadarix.bobbleapp.prefs.ContentPrefs;
import com.quadarix.bobbleapp.prefs.EmojiAsStickerPrefs;
import com.quadarix.bobbleapp.prefs.FontRepliesPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.prefs.KillSwitchPref;
import com.quadarix.bobbleapp.prefs.LoginPromptPrefs;
import com.quadarix.bobbleapp.prefs.StickerPrefs;
import com.quadarix.bobbleapp.prefs.UiPrefs;
import com.quadarix.bobbleapp.logger.ProximityInfoLogger;
import com.quadarix.bobbleapp.proximity.SwipeLogger;
import com.quadarix.bobbleapp.speechToTextIme.LanguageRegistry;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;
import com.quadarix.bobbleapp.util.ImageFiles;
import com.quadarix.bobbleapp.util.PrefsHelper;
import com.quadarix.bobbleapp.util.RemoteConfigUtils;
import com.quadarix.bobbleapp.util.Utils2;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.Vibration;

import androidx.work.WorkManager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies server-sent configuration values to the local preferences.
 */
public class RemoteConfigApplier {

    /**
     * Cancels the unique work named "voice-post" (despite the name, nothing is started).
     */
    public static void startVoicePostWork() {
        // applyRemoteSettings calls this on every run, at the top of the package-list block and
        // before any key in that block is checked, whatever the response contains.
        enqueueVoicePostWork();
    }

    // ==========================================================================
    // Public entry points
    // ==========================================================================

    /** Public alias for applySearchToggles(). */
    public static void applySearchSettings(JSONObject response) {
        // Runs on the caller's thread and calls no UiPrefs.apply() itself; inside
        // applyRemoteSettings that flush comes from the run of apply() calls that follows this
        // call.
        applySearchToggles(response);
    }

    /** Public alias for applyHeadCreationSettings(). */
    public static void applyHeadCreationConfig(JSONObject response) {
        // Runs synchronously. applyRemoteSettings calls it after the pop-text settings and before
        // the layout settings, and it catches its own exceptions, so it cannot end that task
        // early.
        applyHeadCreationSettings(response);
    }

    // ==========================================================================
    // Internal helper methods
    // ==========================================================================

    private static void applyHeadCreationSettings(JSONObject ipInfo) {
        // One outer try covers the whole method. An exception from any getter outside the prompt
        // block is logged and every setting after it here is skipped; an example is a
        // createBobbleHeadSettings object without loadingScreenTimeout.
        try {
            // Returns before reading any key while HeadCreationHelper reports head creation as
            // off, so in that state none of the keys below are applied, enableHeadCreation
            // included.
            if (!HeadCreationHelper.isEnabled()) {
                return;
            }
            JSONObject jsonObject;
            if (ipInfo.has("createBobbleHeadSettings")) {
                jsonObject = ipInfo.getJSONObject("createBobbleHeadSettings");
                // The timeout is multiplied by 1000 as a long before it reaches the SDK, so a
                // server value of 8 is passed as 8000. A missing loadingScreenTimeout throws and
                // skips every later key in this method.
                HeadCreationSDK.setLoadingScreenTimeout(jsonObject.getLong("loadingScreenTimeout")*1000);
            }
            if (ipInfo.has("createHeadContentPackBannerSettings")) {
                // The banner value is stored as received, without being parsed here.
                StickerPrefs.getInstance().setBannerPref(ipInfo.getString("createHeadContentPackBannerSettings"));
            }
            if (ipInfo.has("enableHeadCreation")) {
                // Sets the SDK flag straight from the response; when the key is absent the SDK
                // keeps whatever value it already had.
                HeadCreationSDK.setIsEnabled(ipInfo.getBoolean("enableHeadCreation"));
            }
            // The prompt settings have their own try, so a malformed prompt object is only printed
            // and the watermark details below are still applied.
            try {
                if(ipInfo.has("createBobbleHeadPromptSettings")) {
                    JSONObject headPromptSettings = ipInfo.getJSONObject("createBobbleHeadPromptSettings");
                    // The object is turned back into text and parsed with the application's shared
                    // Gson instance. Gson ignores JSON fields that HeadPromptSettings lacks, and a
                    // type mismatch throws into the inner catch.
                    HeadPromptSettings promptSettings = BobbleApp.getInstance().getGson().fromJson(headPromptSettings.toString(), HeadPromptSettings.class);
                    // Preloading and storing happen only when Gson produced an object; a missing
                    // promptImages list skips the preloads but still stores the settings.
                    if(promptSettings != null) {
                        List<String> promptImages = promptSettings.getPromptImages();
                        if(promptImages != null) {
                            for (String imageUrl : promptImages) {
                                // Each URL is loaded through Glide with the application context
                                // and preload(), which fills Glide's caches without a target view;
                                // nothing here waits for the loads to finish.
                                Glide.with(BobbleApp.getInstance().getApplicationContext()).load(imageUrl).preload();
                            }
                        }
                        // The original JSON text is stored, not the parsed object, so readers see
                        // every field the server sent, including ones HeadPromptSettings does not
                        // model.
                        FontRepliesPrefs.getInstance().setHeadCreationPrompt(headPromptSettings.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each of the four watermark fields is optional and written on its own, so a partial
            // object changes only the fields it names.
            if (ipInfo.has("defaultStickerWatermarkDetails")) {
                JSONObject watermarkDetails = ipInfo.getJSONObject("defaultStickerWatermarkDetails");
                if (watermarkDetails.has("width")) {
                    // Values are read as double and narrowed to float. 0.125 stays exact, while a
                    // value like 0.1 keeps only float precision.
                    StickerPrefs.getInstance().setWatermarkWidthPosition((float)watermarkDetails.getDouble("width"));
                }
                if (watermarkDetails.has("x")) {
                    StickerPrefs.getInstance().setWatermarkXPosition((float)watermarkDetails.getDouble("x"));
                }
                if (watermarkDetails.has("y")) {
                    StickerPrefs.getInstance().setWatermarkYPosition((float)watermarkDetails.getDouble("y"));
                }
                if (watermarkDetails.has("url")) {
                    String _url = watermarkDetails.getString("url");
                    StickerPrefs.getInstance().setWatermarkPosition(_url);
                }
            }
        } catch (Exception ex) {
            // The exception stops here and is not rethrown, so callers cannot tell that some
            // head-creation settings were skipped.
            DebugLog.logException(ex);
        }
    }

    /**
     * Each toggle is a has()/getBoolean pair under one shared catch. A bad value for one key skips
     * that key and every key after it in this method, and nothing is logged.
     */
    private static void applySearchToggles(JSONObject ipInfo) {
        try {
            if (ipInfo.has("enableStickerSearch")) {
                // getBoolean also accepts the strings "true" and "false" in any case; any other
                // text or a number throws and ends the method.
                UiPrefs.getInstance().setStickerSearch(ipInfo.getBoolean("enableStickerSearch"));
            }
            if (ipInfo.has("enableGIFSearch")) {
                UiPrefs.getInstance().setGifSearch(ipInfo.getBoolean("enableGIFSearch"));
            }
            if (ipInfo.has("enableMovieGIFSearch")) {
                UiPrefs.getInstance().setMovieGifSearch(ipInfo.getBoolean("enableMovieGIFSearch"));
            }
        } catch (Exception ignored) {
        }
    }

    public static void applyPopTextConfig(Context context, JSONObject result) {
        // Thin public wrapper. The pop-text work runs synchronously on the calling thread, which
        // inside applyRemoteSettings is the pool thread.
        applyPopTextValues(context, result);
    }

    /**
     * Stores the whole layoutMaxWordSuggestionCount object as one JSON string and then notifies
     * listeners; any exception is printed and nothing further happens.
     */
    private static void applyLayoutSuggestionCount(Context context, JSONObject responseDict, AppPrefs2 appPrefs) {
        try {
            if(responseDict.has("layoutMaxWordSuggestionCount")) {
                JSONObject layoutMaxSuggestionCountJSON = responseDict.getJSONObject("layoutMaxWordSuggestionCount");
                String layoutMaxSuggestJsonString = layoutMaxSuggestionCountJSON.toString();
                // The nested object is serialized with toString() and stored as text, so its inner
                // keys are not checked here. A value that is not an object makes getJSONObject
                // throw, and then nothing is stored or sent.
                appPrefs.getMaxSuggestionCount().put(layoutMaxSuggestJsonString);
                // The bus event is sent only after the put and only when the key was present and
                // parsed, so a listener that reads the preference when the event arrives sees the
                // new string.
                BobbleApp.getInstance().bus().send("layoutMaxWordSuggestionCount");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void applyLayoutSettings(Context context, JSONObject responseDict, AppPrefs2 appPrefs) {
        // Called near the end of applyRemoteSettings with the same AppPrefs2 instance that task
        // uses.
        applyLayoutSuggestionCount(context, responseDict, appPrefs);
    }

    // ==========================================================================
    // applyRemoteSettings
    // ==========================================================================

    public static void applyRemoteSettings(final Context mContext, final JSONObject ipInfo, final boolean fromUpgrade) {

        // Everything runs inside a task submitted to AppUtils.getFixedThreadPool(). This method
        // returns before any setting is written.
        AppUtils.getFixedThreadPool().submit(new Callable() {
            // A raw Callable whose call() returns null; this method ignores whatever submit
            // returns.
            @Override
            public Object call() {
                // Fetched once and shared by every block below, so all AppPrefs2 writes in this
                // run go through this one reference.
                final AppPrefs2 appPrefs2 = BobbleApp.getInstance().getBobblePrefs();
                try {
                    // Stored as the raw string and flushed at once with apply(). This runs in its
                    // own try, so a bad value here does not affect the large block that follows.
                    if (ipInfo.has("appRecommendationPageSettings")) {
                        AdPrefs.getInstance().setAdsServerResponse(ipInfo.getString("appRecommendationPageSettings"));
                        AdPrefs.getInstance().apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This try ends with a catch for JSONException only. A JSON error in any key from
                // here down to emojiSuggestionBarDelayInterval skips the rest of the block. Any
                // other exception type leaves call() entirely, so no later setting in this run is
                // applied.
                try {
                    if (ipInfo.has("useClientAuthentication")) {
                        appPrefs2.isClientAuthenticationUsed().put(ipInfo.getBoolean("useClientAuthentication"));
                    }

                    // Only the first campaign in the array is used. When the key is absent or the
                    // array is empty, the else branches delete the downloaded files and blank
                    // every campaign field, so a campaign is removed from the device as soon as a
                    // response stops carrying it.
                    if (ipInfo.has("keyboardTopBarCampaigns")) {
                        JSONArray keyboardTopBarCampaigns = ipInfo.getJSONArray("keyboardTopBarCampaigns");
                        if (keyboardTopBarCampaigns.length() > 0) {
                            JSONObject obj = keyboardTopBarCampaigns.getJSONObject(0);
                            if (obj.has("iconImageURL")) {
                                // The icon download call is made before the campaign id is read.
                                // If obj lacks "id" or "actions", getString or getJSONArray throws
                                // after that call, and the rest of this block is skipped.
                                ResourceDownloader.getInstance().downloadCampaignContent(obj.getString("iconImageURL"), mContext, appPrefs2.getKeyboardTopBarIcon(), 0);

                                appPrefs2.getCampaignId().put(obj.getString("id"));
                                JSONArray actions = obj.getJSONArray("actions");
                                if (actions.length() > 0) {
                                    // Actions are scanned in order, and the loop stops at the
                                    // first whose type equals shareable-webview, ignoring case.
                                    // For types ["deeplink", "Shareable-Webview",
                                    // "shareable-webview"] only the second is used. When no action
                                    // matches, the stored campaign URL and share flag keep their
                                    // previous values.
                                    for (int i = 0; i < actions.length(); i++) {
                                        if (actions.getJSONObject(i).getString("type").equalsIgnoreCase("shareable-webview")) {
                                            appPrefs2.getCampaignUrl().put(actions.getJSONObject(i).getString("url"));
                                            // url, showShareIconDefaultPage and logoImageURL are
                                            // all required on the matching action. A missing one
                                            // throws after the earlier fields are stored, and the
                                            // rest of the block is skipped.
                                            appPrefs2.isShareIconDefaultPage().put(actions.getJSONObject(i).getBoolean("showShareIconDefaultPage"));
                                            ResourceDownloader.getInstance().downloadCampaignContent(actions.getJSONObject(i).getString("logoImageURL"), mContext, appPrefs2.getLogoCampaignWebviewBottomImagePath(), 0);
                                            break;
                                        }
                                    }
                                }
                            }

                            // Checked only when a campaign exists. When Utils2.isPresent rejects
                            // the URL or the key is absent, the old background file is deleted
                            // using the stored path first and then the path is blanked, which is
                            // why get() comes before put().
                            if (ipInfo.has("keyboardWelcomeScreenBackgroundURL") && Utils2.isPresent(ipInfo.getString("keyboardWelcomeScreenBackgroundURL"))) {
                                ResourceDownloader.getInstance().downloadCampaignContent(ipInfo.getString("keyboardWelcomeScreenBackgroundURL"), mContext, appPrefs2.getWelcomeScreenBackground(), 0);
                            } else {
                                FileUtils.deletePath(appPrefs2.getWelcomeScreenBackground().get());
                                appPrefs2.getWelcomeScreenBackground().put("");
                            }

                            // An absent or non-present HTML text stores an empty string, so text
                            // from an earlier campaign does not remain.
                            if(ipInfo.has("keyboardWelcomeScreenHTML") && Utils2.isPresent(ipInfo.getString("keyboardWelcomeScreenHTML"))) {
                                appPrefs2.getCampaignActivityText().put(ipInfo.getString("keyboardWelcomeScreenHTML"));
                            } else {
                                appPrefs2.getCampaignActivityText().put("");
                            }
                        } else {
                            // The stored paths are read and their files deleted first, and only
                            // then is each preference blanked. Reversing the order would lose the
                            // paths and leave the files on disk.
                            FileUtils.deletePath(appPrefs2.getLogoCampaignWebviewBottomImagePath().get());
                            FileUtils.deletePath(appPrefs2.getKeyboardTopBarIcon().get());
                            FileUtils.deletePath(appPrefs2.getWelcomeScreenBackground().get());
                            appPrefs2.getWelcomeScreenBackground().put("");
                            appPrefs2.getCampaignUrl().put("");
                            appPrefs2.isShareIconDefaultPage().put(false);
                            appPrefs2.getLogoCampaignWebviewBottomImagePath().put("");
                            appPrefs2.getKeyboardTopBarIcon().put("");
                            appPrefs2.getCampaignId().put("");
                            appPrefs2.getCampaignActivityText().put("");
                        }
                    } else {
                        // Same cleanup as the empty-array branch, for a response with no
                        // keyboardTopBarCampaigns key at all.
                        FileUtils.deletePath(appPrefs2.getLogoCampaignWebviewBottomImagePath().get());
                        FileUtils.deletePath(appPrefs2.getKeyboardTopBarIcon().get());
                        FileUtils.deletePath(appPrefs2.getWelcomeScreenBackground().get());
                        appPrefs2.getWelcomeScreenBackground().put("");
                        appPrefs2.getCampaignUrl().put("");
                        appPrefs2.isShareIconDefaultPage().put(false);
                        appPrefs2.getLogoCampaignWebviewBottomImagePath().put("");
                        appPrefs2.getKeyboardTopBarIcon().put("");
                        appPrefs2.getCampaignId().put("");
                        appPrefs2.getCampaignActivityText().put("");
                    }

                    // Each space-bar icon is handled on its own. If its URL is present, it is
                    // downloaded into the matching preference. If it is absent, the file is
                    // deleted, ThemeManager's drawable for that theme is cleared and the path is
                    // blanked. The light icon passes 2 and the dark icon passes 1 as the last
                    // argument.
                    if (ipInfo.has("lightThemeKeyboardSpaceBarIconURL")) {
                        ResourceDownloader.getInstance().downloadCampaignContent(ipInfo.getString("lightThemeKeyboardSpaceBarIconURL"), mContext, appPrefs2.getCampaignSpaceBarLightIcon(), 2);
                    } else {
                        FileUtils.deletePath(appPrefs2.getCampaignSpaceBarLightIcon().get());
                        ThemeManager.getInstance().setLightBackgroundDrawable(null);
                        appPrefs2.getCampaignSpaceBarLightIcon().put("");
                    }

                    if (ipInfo.has("darkThemeKeyboardSpaceBarIconURL")) {
                        ResourceDownloader.getInstance().downloadCampaignContent(ipInfo.getString("darkThemeKeyboardSpaceBarIconURL"), mContext, appPrefs2.getCampaignSpaceDarkIcon(), 1);
                    } else {
                        FileUtils.deletePath(appPrefs2.getCampaignSpaceDarkIcon().get());
                        ThemeManager.getInstance().setDarkBackgroundDrawable(null);
                        appPrefs2.getCampaignSpaceDarkIcon().put("");
                    }
                    // The enable-screen logo follows the same rule of downloading when present and
                    // deleting when absent, without any ThemeManager call.
                    if (ipInfo.has("keyboardEnableScreenLogoURL")) {
                        ResourceDownloader.getInstance().downloadCampaignContent(ipInfo.getString("keyboardEnableScreenLogoURL"), mContext, appPrefs2.getCampaignIntentIcon(), 0);
                    } else {
                        FileUtils.deletePath(appPrefs2.getCampaignIntentIcon().get());
                        appPrefs2.getCampaignIntentIcon().put("");
                    }

                    // The theme id is read with getInt for the log line and with getLong for the
                    // request. Here it only triggers requestCampaignTheme, with fromUpgrade passed
                    // along. It is stored separately further down.
                    if (ipInfo.has("defaultKeyboardThemeId")) {
                        DebugLog.logError("ThemeDebug", "defaultKeyboardTheme:" + ipInfo.getInt("defaultKeyboardThemeId"));
                        ResourceDownloader.getInstance().requestCampaignTheme(mContext, ipInfo.getLong("defaultKeyboardThemeId"), fromUpgrade);
                    }

                    // The landing tabs have their own catch, so a bad value here does not end the
                    // surrounding block.
                    try {
                        if (ipInfo.has("keyboardContentScreenLandingTab")) {
                            BobbleContentPrefs.getInstance().setKeyboardContentLandingTab(ipInfo.getString("keyboardContentScreenLandingTab"));
                        }
                        if (ipInfo.has("typingModeKeyboardContentScreenLandingTab")) {
                            BobbleContentPrefs.getInstance().setTypingModeLandingTab(ipInfo.getString("typingModeKeyboardContentScreenLandingTab"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Both share texts are copied as strings. They are written again in separate
                    // tries further down, so they still take effect when this block stops early.
                    if (ipInfo.has("stickerShareText")) {
                        appPrefs2.getDefaultStickerShareText().put(ipInfo.getString("stickerShareText"));
                    }
                    if (ipInfo.has("templateShareText")) {
                        appPrefs2.getDefaultComicShareText().put(ipInfo.getString("templateShareText"));
                    }

                    if (ipInfo.has("appInviteShareText")) {
                        appPrefs2.getDefaultAppInviteShareText().put(ipInfo.getString("appInviteShareText"));
                    }
                    // The value is stored unless it is the text "null", which clears the stored
                    // watermark instead. A download is started only when StickerRepo has no record
                    // for the URL, which is read back from the preference just written.
                    if (ipInfo.has("stickerShareWatermark")) {
                        if (!ipInfo.getString("stickerShareWatermark").equals("null") && ipInfo.getString("stickerShareWatermark") != null) {
                            appPrefs2.getStickerShareWatermark().put(ipInfo.getString("stickerShareWatermark"));
                            if (StickerRepo.getWatermark(appPrefs2.getStickerShareWatermark().get()) == null)
                                ResourceDownloader.getInstance().downloadWatermark(mContext, appPrefs2.getStickerShareWatermark().get(), "sticker_watermark");
                        } else {
                            appPrefs2.getStickerShareWatermark().put("");
                        }
                    }

                    // This key and emojiSuggestionBarDelayInterval are the last in the block, so
                    // they are skipped whenever an earlier key in it throws a JSONException.
                    if (ipInfo.has("numberOfDefaultFontsInSuggestion")) {
                        appPrefs2.getNumberOfDefaultFontsInSuggestion().put(ipInfo.getInt("numberOfDefaultFontsInSuggestion"));
                    }

                    if (ipInfo.has("emojiSuggestionBarDelayInterval")) {
                        appPrefs2.getEmojiSuggestionBarDelayInterval().put(ipInfo.getInt("emojiSuggestionBarDelayInterval"));
                    }

                } catch (JSONException e) {
                    DebugLog.logException(e);
                }

                // Browser ad settings. Each of the three sub-keys is optional. This block calls no
                // AdPrefs.apply(); the store blocks below and the final flush do.
                try {
                    if (ipInfo.has("browserAdsSettings")) {
                        JSONObject adSettings = ipInfo.getJSONObject("browserAdsSettings");
                        if (adSettings.has("smartSuggestionsCacheInterval")) {
                            AdPrefs.getInstance().setPreFetchedTimeInterval(adSettings.getLong("smartSuggestionsCacheInterval"));
                        }
                        if (adSettings.has("numCachedSmartSuggestionsPerCategory")) {
                            AdPrefs.getInstance().setNoOfPreFetchedAd(adSettings.getInt("numCachedSmartSuggestionsPerCategory"));
                        }
                        if (adSettings.has("searchSuggestionDisplayMode")) {
                            // The display mode maps to a variant number: "horizontal" in any case
                            // gives 2 and any other text gives 1. For example, "HORIZONTAL" stores
                            // 2 and "vertical" stores 1 under the BROWSER click-target name.
                            int variant_type = 1;
                            if (adSettings.getString("searchSuggestionDisplayMode")
                                    .equalsIgnoreCase("horizontal")) {
                                variant_type = 2;
                            }
                            AdPrefs.getInstance().setAdsVariantType(ClickTarget.BROWSER.name(),
                                    variant_type);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Same mapping for the APP_STORE target. apply() runs whenever the settings
                    // object is present, even when it has no display mode.
                    if (ipInfo.has("appStoreAdsSettings")) {
                        JSONObject adSettings = ipInfo.getJSONObject("appStoreAdsSettings");
                        if (adSettings.has("searchSuggestionDisplayMode")) {
                            int variant_type = 1;
                            if (adSettings.getString("searchSuggestionDisplayMode")
                                    .equalsIgnoreCase("horizontal")) {
                                variant_type = 2;
                            }
                            AdPrefs.getInstance().setAdsVariantType(ClickTarget.APP_STORE.name(),
                                    variant_type);
                        }
                        AdPrefs.getInstance().apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Same mapping for the PLAY_STORE target, with its own try, so a failure in
                    // the app-store block above does not stop it.
                    if (ipInfo.has("playStoreAdsSettings")) {
                        JSONObject adSettings = ipInfo.getJSONObject("playStoreAdsSettings");
                        if (adSettings.has("searchSuggestionDisplayMode")) {
                            int variant_type = 1;
                            if (adSettings.getString("searchSuggestionDisplayMode")
                                    .equalsIgnoreCase("horizontal")) {
                                variant_type = 2;
                            }
                            AdPrefs.getInstance().setAdsVariantType(ClickTarget.PLAY_STORE.name(),
                                    variant_type);
                        }
                        AdPrefs.getInstance().apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // Same mapping for the LAUNCHER target; apply() again runs whenever the object
                    // is present.
                    if (ipInfo.has("launcherAppAdsSettings")) {
                        JSONObject adSettings = ipInfo.getJSONObject("launcherAppAdsSettings");
                        if (adSettings.has("searchSuggestionDisplayMode")) {
                            int variant_type = 1;
                            if (adSettings.getString("searchSuggestionDisplayMode")
                                    .equalsIgnoreCase("horizontal")) {
                                variant_type = 2;
                            }
                            AdPrefs.getInstance().setAdsVariantType(ClickTarget.LAUNCHER.name(),
                                    variant_type);
                        }
                        AdPrefs.getInstance().apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Whenever present, enableAutoCorrection is copied into the autoCorrectMode
                    // preference. The threshold is written only for users not marked as upgraded,
                    // only when checkAndMarkFirstTime returns true for "auto_correct_from_server",
                    // and only while isNotAutoCorrectPrefDirty is true. It is "1" for true and "0"
                    // for false.
                    if (ipInfo.has("enableAutoCorrection")) {
                        PrefsHelper.putBoolean("autoCorrectMode", ipInfo.getBoolean("enableAutoCorrection"), true);

                        if (!appPrefs2.isUserFromUpgrade().get()) {
                            if (BobbleUtils.checkAndMarkFirstTime("auto_correct_from_server")) { //first time correction
                                // The editor works on AppPrefs2's underlying SharedPreferences.
                                // commit() writes synchronously on this pool thread and runs even
                                // when neither put was made.
                                SharedPreferences.Editor editor = appPrefs2.getPreferences().edit();
                                if (ipInfo.getBoolean("enableAutoCorrection")) {
                                    // auto correct is on
                                    if (appPrefs2.isNotAutoCorrectPrefDirty().get()) {
                                        editor.putString("auto_correction_threshold", "1");
                                    }
                                } else {
                                    /* auto correct is off */
                                    if (appPrefs2.isNotAutoCorrectPrefDirty().get()) {
                                        editor.putString("auto_correction_threshold", "0");
                                    }
                                }
                                editor.commit();
                            }
                        } else {
                            // Upgraded users get the dirty flag set to false. Because that flag
                            // gates both threshold writes above, a later run that takes the
                            // first-time branch writes no threshold either.
                            appPrefs2.isNotAutoCorrectPrefDirty().put(false); //keeping false
                        }
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if (ipInfo.has("abTests")) {
                        // The whole abTests object is stored as JSON text; a value that is not an
                        // object throws and is logged.
                        appPrefs2.getAbTestsJson().put(ipInfo.getJSONObject("abTests").toString());
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if (ipInfo.has("disableInContentNativeRecommendations")) {
                        // Stored as a boolean in its own try, so a wrong type affects only this
                        // key.
                        appPrefs2.isInContentNativeRecommendationsDisabled().put(ipInfo.getBoolean("disableInContentNativeRecommendations"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // templateShareText and stickerShareText were already written in the first
                    // block. These separate tries write them again, so the values still land when
                    // that block stopped early on a JSON error.
                    if(ipInfo.has("templateShareText")) {
                        appPrefs2.getDefaultComicShareText().put(ipInfo.getString("templateShareText"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                try {
                    if(ipInfo.has("referralTemplateShareText")) {
                        // Each referral or animation share text below is an independent string
                        // copy in its own try.
                        appPrefs2.getReferralComicShareText().put(ipInfo.getString("referralTemplateShareText"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                try {
                    if(ipInfo.has("stickerShareText")) {
                        appPrefs2.getDefaultStickerShareText().put(ipInfo.getString("stickerShareText"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                try {
                    if(ipInfo.has("referralStickerShareText")) {
                        appPrefs2.getReferralStickerShareText().put(ipInfo.getString("referralStickerShareText"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if(ipInfo.has("animationShareText")) {
                        appPrefs2.getDefaultAnimationShareText().put(ipInfo.getString("animationShareText"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if(ipInfo.has("referralAnimationShareText")) {
                        appPrefs2.getReferralAnimationShareText().put(ipInfo.getString("referralAnimationShareText"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                    try {
                        if(ipInfo.has("buggyPackPosition")) {
                            // Stored as an int; a non-numeric value is logged and the other keys
                            // continue.
                            appPrefs2.getBuggyPackPosition().put(ipInfo.getInt("buggyPackPosition"));
                        }
                    } catch (Exception e) {
                    DebugLog.logException(e);
                     }
                try {
                    if (ipInfo.has("bobbleAnimationPackDownloadLockingTime")) {
                        // The animation pack locking time is copied as an int.
                        appPrefs2.getBobbleGifDefaultLockingTime().put(ipInfo.getInt("bobbleAnimationPackDownloadLockingTime"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if (ipInfo.has("binaryDictionarySyncInterval")) {
                        // The stored interval is compared before it is overwritten, and when it
                        // differs every WorkManager job tagged ACID_UPLOADER_JOB is cancelled. For
                        // stored 24 and received 48, the jobs are cancelled and 48 is stored. For
                        // received 24, nothing is cancelled. Nothing here schedules the work
                        // again.
                        if (appPrefs2.getBinaryDictionarySyncInterval().get() != ipInfo.getInt("binaryDictionarySyncInterval"))
                        {
                            WorkManager workManager = BobbleApp.getWorkManager();
                            // When getWorkManager() returns null the cancellation is skipped, but
                            // the new interval is still stored on the next line.
                            if(workManager != null) workManager.cancelAllWorkByTag("ACID_UPLOADER_JOB");
                        }
                        appPrefs2.getBinaryDictionarySyncInterval().put(ipInfo.getInt("binaryDictionarySyncInterval"));
                        DebugLog.logError("SuccessResponseParseUtil","acid binaryDictionarySyncInterval from server set in preferences : "+appPrefs2.getBinaryDictionarySyncInterval().get());
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                try {
                    if (ipInfo.has("anonymousChatDataEncryptedSentenceCount")) {
                        // The count is stored, then read back for the log line, so the log shows
                        // what the preference now holds.
                        appPrefs2.getAcidEncryptedSentenceCount().put(ipInfo.getInt("anonymousChatDataEncryptedSentenceCount"));
                        DebugLog.logError("SuccessResponseParseUtil","acid anonymousChatDataEncryptedSentenceCount from server set in preferences : "+appPrefs2.getAcidEncryptedSentenceCount().get());
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                try {
                    if (ipInfo.has("anonymousChatDataUploadFileCount")) {
                        appPrefs2.getAcidUploadFileCount().put(ipInfo.getInt("anonymousChatDataUploadFileCount"));
                        DebugLog.logError("SuccessResponseParseUtil","acid anonymousChatDataUploadFileCount from server set in preferences : "+appPrefs2.getAcidUploadFileCount().get());
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                try {
                    if (ipInfo.has("swipeEncryptedSessionCount")) {
                        // The swipe and proximity upload and session counts below are plain int
                        // copies, each in its own try.
                        appPrefs2.getSwipeEncryptedSessionCount().put(ipInfo.getInt("swipeEncryptedSessionCount"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                try {
                    if (ipInfo.has("swipeDataUploadFileCount")) {
                        appPrefs2.getSwipeUploadFileCount().put(ipInfo.getInt("swipeDataUploadFileCount"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                try {
                    if (ipInfo.has("proximityInfoUploadFileCount")) {
                        appPrefs2.getProximityInfoUploadFileCount().put(ipInfo.getInt("proximityInfoUploadFileCount"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                try {
                    if (ipInfo.has("proximityInfoSessionCount")) {
                        appPrefs2.getProximityInfoSessionCount().put(ipInfo.getInt("proximityInfoSessionCount"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                try {
                    if (ipInfo.has("recommendedKeyboardLanguageText")) {
                        // Stored as the raw string and echoed to the debug log.
                        appPrefs2.getRecommendedKeyboardLanguageText().put(ipInfo.getString("recommendedKeyboardLanguageText"));
                        DebugLog.logError("SuccessResponseParseUtil", "recommendedKeyboardLanguageText from the servers side"+appPrefs2.getRecommendedKeyboardLanguageText().get());
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if(ipInfo.has("animationShareWatermark")) {
                        // The URL is stored first. Its local file name and path under
                        // resources/watermark are then derived with ImageFiles, and a download
                        // starts only when FileUtils.isResourceExists reports that file as absent.
                        appPrefs2.getAnimationShareWatermark().put(ipInfo.getString("animationShareWatermark"));
                        String fileName = ImageFiles.getFileName(ipInfo.getString("animationShareWatermark"));
                        String fileLocalUri = ImageFiles.getFilePath(mContext, fileName, "resources", "watermark");
                        if(!FileUtils.isResourceExists(mContext, fileLocalUri)) {

                            // The Android Networking download goes to the same subdirectory and
                            // file name checked above. It is tagged "SuccessResponseParseUtil",
                            // and its callbacks only log: no preference changes when it completes
                            // or fails.
                            com.androidnetworking.common.ANRequest.DownloadBuilder downloadUrl = com.androidnetworking.AndroidNetworking.download(ipInfo.getString("animationShareWatermark"), ImageFiles.getSubdirectoryPath(mContext, "resources", "watermark"), ImageFiles.getFileName(ipInfo.getString("animationShareWatermark")));
                            downloadUrl.setTag("SuccessResponseParseUtil");
                            downloadUrl.build().startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    DebugLog.logError("SuccessResponseParseUtil", "requestAnimationWatermarkDownload onComplete success");
                                }

                                @Override
                                public void onError(com.androidnetworking.error.ANError error) {
                                    DebugLog.logError("SuccessResponseParseUtil", error.toString());
                                }
                            });
                         }
                    }
                    }
                     catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if (ipInfo.has("onboardingKeyboardLanguageLayouts")) {
                        String layouts = ipInfo.getString("onboardingKeyboardLanguageLayouts");
                        // The layouts are saved only when Utils2.isPresent accepts the text, so a
                        // blank value keeps the existing onboarding layouts.
                        if (Utils2.isPresent(layouts)) {
                            LanguagePrefs.getInstance().setOnboardingEnabledLayouts(layouts);
                        }
                    }
                } catch(Exception e) {
                    DebugLog.logException(e);
                }

                // Runs unconditionally, outside any try, after the onboarding step, whether or not
                // a layout was set.
                LanguagePrefs.getInstance().apply();



                // This block also catches only JSONException. A JSON error inside it skips the
                // remaining keys through feedbackAssistantSettings, and other exception types
                // leave call() entirely. The nested tries for headRTFaceStateDetails, the logger
                // starts and feedbackAssistantSettings keep failures in those spots local.
                try {

                    if (ipInfo.has("geoLocationCountryCode")) {
                        // The geo fields are copied as strings one by one; absent keys keep their
                        // previous values.
                        appPrefs2.getGeoLocationCountryCode().put(ipInfo.getString("geoLocationCountryCode"));
                    }
                    if (ipInfo.has("geoLocationAdmin1")) {
                        appPrefs2.getGeoLocationAdmin1().put(ipInfo.getString("geoLocationAdmin1"));
                    }
                    if (ipInfo.has("geoLocationAdmin2")) {
                        appPrefs2.getGeoLocationAdmin2().put(ipInfo.getString("geoLocationAdmin2"));
                    }
                    if (ipInfo.has("geoipLocationCountryCode")) {
                        appPrefs2.getGeoipLocationCountryCode().put(ipInfo.getString("geoipLocationCountryCode"));
                    }
                    if (ipInfo.has("geoipLocationAdmin1")) {
                        appPrefs2.getGeoipLocationAdmin1().put(ipInfo.getString("geoipLocationAdmin1"));
                    }
                    if (ipInfo.has("geoipLocationAdmin2")) {
                        appPrefs2.getGeoipLocationAdmin2().put(ipInfo.getString("geoipLocationAdmin2"));
                    }
                    if (ipInfo.has("directSharingContactListMaxParsingTime")) {
                        // Parsing time, page sizes and display intervals below are int copies in
                        // this shared block, so one non-numeric value skips everything after it
                        // here.
                        appPrefs2.getDirectSharingContactListMaxParsingTime().put(ipInfo.getInt("directSharingContactListMaxParsingTime"));
                    }
                    if (ipInfo.has("disableUserWordListUpload")) {
                        appPrefs2.isUserWordListUploadDisabled().put(ipInfo.getBoolean("disableUserWordListUpload"));

                    }

                    if (ipInfo.has("contentSuggestionDrawerPageSize")) {
                        appPrefs2.getContentSuggestionDrawerPageSize().put(ipInfo.getInt("contentSuggestionDrawerPageSize"));
                    }

                    if (ipInfo.has("contentSuggestionDrawerDBWorkingSetSize")) {
                        appPrefs2.getContentSuggestionDrawerDbWorkingSetSize().put(ipInfo.getInt("contentSuggestionDrawerDBWorkingSetSize"));
                    }
                    if (ipInfo.has("bobbleAnimationRetentionPackDisplayInterval")) {
                        appPrefs2.getBobbleAnimationRetentionPackDisplayInterval().put(ipInfo.getInt("bobbleAnimationRetentionPackDisplayInterval"));
                    }

                    if (ipInfo.has("headRTFaceStateDetails")) {
                        try {
                            // Three checks guard this value: get() must be non-null, the text must
                            // pass Utils2.isNotNull, and it must not equal "null" in any case,
                            // which is how a JSON null reads back. A string value that is not an
                            // object then makes getJSONObject throw, and the inner catch logs it
                            // without ending the block.
                            if (ipInfo.get("headRTFaceStateDetails") != null) {
                                if (Utils2.isNotNull(ipInfo.getString("headRTFaceStateDetails")) && Utils2.not(ipInfo.getString("headRTFaceStateDetails").equalsIgnoreCase("null"))) {
                                    JSONObject headRTFaceStateDetails = ipInfo.getJSONObject("headRTFaceStateDetails");
                                    String headRTFaceStateDetailsString = headRTFaceStateDetails.toString();
                                    appPrefs2.getHeadRTFaceStateDetails().put(headRTFaceStateDetailsString);
                                }
                            }
                        }catch (JSONException e){
                            DebugLog.logException(e);
                        }
                    }
                    if (ipInfo.has("dummyKeyboardActivityDisplayInterval")) {
                        appPrefs2.getDummyKeyboardActivityDisplayInterval().put(ipInfo.getInt("dummyKeyboardActivityDisplayInterval"));
                    }
                    if (ipInfo.has("disableDummyKeyboardActivityLaunch")) {
                        appPrefs2.isDummyKeyboardActivityLaunchDisabled().put(ipInfo.getBoolean("disableDummyKeyboardActivityLaunch"));
                    }
                    if (ipInfo.has("dummyKeyboardActivityDailyDisplayCount")) {
                        appPrefs2.getDummyKeyboardActivityDailyDisplayCount().put(ipInfo.getInt("dummyKeyboardActivityDailyDisplayCount"));
                    }
                    if(ipInfo.has("disableAnonymousChatData")) {
                        // The flag is stored first. The chat-data logger is started only when
                        // collection is not disabled and isTutorialPending() is true. In every
                        // other case, including enabled with no tutorial pending, stop() is
                        // called.
                        boolean disableAnonymousChatData = ipInfo.getBoolean("disableAnonymousChatData");
                        appPrefs2.isAnonymousChatDataDisabled().put(disableAnonymousChatData);
                        try {
                            if (!disableAnonymousChatData && BobbleUtils.isTutorialPending()) {
                                AcidLogger.getInstance(mContext).start();
                            } else {
                                AcidLogger.getInstance(mContext).stop();
                            }
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    }

                    if(ipInfo.has("enableSwipeLogging")) {
                        // Swipe logging is only ever started here. A true value starts SwipeLogger
                        // when isPrivacyAccepted() holds. A false value stores the flag but does
                        // not stop a running logger.
                        boolean enableSwipeLogging = ipInfo.getBoolean("enableSwipeLogging");
                        appPrefs2.isSwipeLoggingEnabled().put(enableSwipeLogging);
                        if (enableSwipeLogging) {
                            try {
                                if (BobbleUtils.isPrivacyAccepted()) {
                                    SwipeLogger.getInstance(mContext).start();
                                }
                            } catch (Exception e) {
                                DebugLog.logException(e);
                            }
                        }
                    }
                    if(ipInfo.has("enableProximityInfoLogging")) {
                        // Proximity logging follows the same start-only rule, gated by
                        // isTutorialPending() instead of privacy acceptance.
                        boolean enableProximityInfoLogging = ipInfo.getBoolean("enableProximityInfoLogging");
                        appPrefs2.isProximityInfoLoggingEnabled().put(enableProximityInfoLogging);
                        if (enableProximityInfoLogging) {
                            try {
                                if (BobbleUtils.isTutorialPending()) {
                                    ProximityInfoLogger.getInstance(mContext).start();
                                }
                            } catch (Exception e) {
                                DebugLog.logException(e);
                            }
                        }
                    }

                    if (ipInfo.has("autoCorrectionMode")) {
                        // Stored as received; no threshold or other preference is derived from it
                        // here.
                        appPrefs2.getAutoCorrectModeFromServer().put(ipInfo.getString("autoCorrectionMode"));
                    }

                    if (ipInfo.has("keypressVibrationMode")) {
                        String keypressVibrationMode = ipInfo.getString("keypressVibrationMode");
                        // The mode is applied together with the currently stored
                        // customVibrationDuration int read through PrefsHelper, so the duration
                        // itself does not change.
                        Vibration.setVibrationMode(keypressVibrationMode, PrefsHelper.getIntPref("customVibrationDuration"), true);
                    }

                    if(ipInfo.has("keyboardKeyBorder")) {
                        // The four keyboard toggles go through PrefsHelper.putBoolean with a third
                        // argument of true, as autoCorrectMode does above.
                        PrefsHelper.putBoolean("keyBorderEnabled", ipInfo.getBoolean("keyboardKeyBorder"), true);
                    }

                    if(ipInfo.has("keyboardTopKeys")) {
                        PrefsHelper.putBoolean("topKeyEnabled", ipInfo.getBoolean("keyboardTopKeys"), true);
                    }

                    if(ipInfo.has("keyboardKeySound")) {
                        PrefsHelper.putBoolean("keySound", ipInfo.getBoolean("keyboardKeySound"), true);
                    }

                    if(ipInfo.has("keyboardKeyPopup")) {
                        PrefsHelper.putBoolean("keyPopupEnabled", ipInfo.getBoolean("keyboardKeyPopup"), true);
                    }

                    // Runs after all four PrefsHelper writes, and only when no JSON error occurred
                    // earlier in this block; otherwise it is skipped along with them.
                    PrefsHelper.clearPrefCache();

                    if(ipInfo.has("enableDeviceStorageStatsUpload")) {
                        appPrefs2.isDeviceStorageStatsUploadEnabled().put(ipInfo.getBoolean("enableDeviceStorageStatsUpload"));
                    }
                    if(ipInfo.has("deviceStorageStatsUploadInterval")) {
                        // Both upload intervals are read with getLong, which accepts any integral
                        // number, so 86400 is stored as 86400L.
                        appPrefs2.getDeviceStorageStatsUploadInterval().put(ipInfo.getLong("deviceStorageStatsUploadInterval"));
                    }
                    if(ipInfo.has("contactStorageUploadInterval")) {
                        appPrefs2.getContactStorageUploadInterval().put(ipInfo.getLong("contactStorageUploadInterval"));
                    }

                    if (ipInfo.has("feedbackAssistantSettings")) {
                        try {
                           // Stored as JSON text. A value that is not an object is logged by the
                           // inner catch and the block continues.
                           appPrefs2.getFeedbackAssistantSettings().put(ipInfo.getJSONObject("feedbackAssistantSettings").toString());
                        }catch (JSONException e) {
                            DebugLog.logException(e);
                        }
                    }

                } catch (JSONException jex) {
                    DebugLog.logException(jex);
                }

                // In-content native recommendation settings are parsed from a nested object

                try {
                    if (ipInfo.has("inContentNativeRecommendationSettings")) {
                        JSONObject jsonObj = ipInfo.getJSONObject("inContentNativeRecommendationSettings");
                        // The nested object is passed whole to
                        // RemoteConfigUtils.applyRecommendationIndexes with the context and
                        // AppPrefs2.
                        RemoteConfigUtils.applyRecommendationIndexes(mContext, appPrefs2, jsonObj);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                try {
                    if (ipInfo.has("enableCameraV2")) {
                        // Each camera, emoji-count and keyboard-height key below has its own try,
                        // so they are independent of each other.
                        appPrefs2.isCameraV2Enabled().put(ipInfo.getBoolean("enableCameraV2"));
                    }
                } catch (Exception ex) {
                    DebugLog.logException(ex);
                }

                try {
                    if(ipInfo.has("cameraFilters")){
                        // The value is read with getString and parsed again with new JSONObject,
                        // so it must be, or convert to, valid JSON text.
                        JSONObject filters = new JSONObject(ipInfo.getString("cameraFilters"));
                        String newVersion = filters.getString("resourceVersion");
                        // A different resourceVersion marks the filter assets as not downloaded
                        // before the new URL and version are stored. For stored "3" and received
                        // "4" the flag becomes false; for "4" again it is left as is. All four
                        // fields are required, and a missing maxGIFRecordingLength throws after
                        // the URL and version are already saved.
                        if(!newVersion.equals(appPrefs2.getFilterVersion().get())) {
                            appPrefs2.isFilterAssetsDownloaded().put(false);
                        }
                        appPrefs2.getCameraFilters().put(filters.getString("resourceURL"));
                        appPrefs2.getFilterVersion().put(newVersion);
                        appPrefs2.getMaxGifRecordingLength().put(filters.getInt("maxGIFRecordingLength"));
                        appPrefs2.getMaxVideoRecordingLength().put(filters.getInt("maxVideoRecordingLength"));
                        DebugLog.logError("Success", filters.toString());
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if (ipInfo.has("permissiableFaceEmojisNo")) {
                        appPrefs2.getPermissiableFaceEmojisNo().put(ipInfo.getInt("permissiableFaceEmojisNo"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if (ipInfo.has("previousWordEmojiRetainer")) {
                        appPrefs2.getPreviousWordEmojiRetainer().put(ipInfo.getInt("previousWordEmojiRetainer"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if (ipInfo.has("enableCameraSDKIntegration")) {
                        appPrefs2.isCameraSdkIntegrationEnabled().put(ipInfo.getBoolean("enableCameraSDKIntegration"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if (ipInfo.has("enableExpandContentKeyboardHeight")) {
                        appPrefs2.isExpandContentKeyboardHeightEnabled().put(ipInfo.getBoolean("enableExpandContentKeyboardHeight"));
                        DebugLog.logError("keyboard_height","enabled bobblePrefs.enableExpandContentKeyboardHeight() : "+appPrefs2.isExpandContentKeyboardHeightEnabled().get());
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if (ipInfo.has("ratioExpandContentKeyboardHeight")) {
                        // The ratio is read as a double and narrowed to float, then read back for
                        // the log line.
                        appPrefs2.getRatioExpandContentKeyboardHeight().put((float) ipInfo.getDouble("ratioExpandContentKeyboardHeight"));
                        DebugLog.logError("keyboard_height","added bobblePrefs.ratioExpandContentKeyboardHeight() : "+appPrefs2.getRatioExpandContentKeyboardHeight().get());
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if (ipInfo.has("userDataStorageUploadInterval")) {
                        appPrefs2.getUserDataStorageUploadInterval().put(ipInfo.getInt("userDataStorageUploadInterval"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if (ipInfo.has("livaiLanguages")) {
                        JSONArray livaiLanguages = ipInfo.getJSONArray("livaiLanguages");
                        // The registry lists are cleared first, then each language object appends
                        // its fields in array order. The lists stay index-aligned only when every
                        // object carries every key: an object without "pause" leaves pauseMessages
                        // one shorter and shifts later entries. An exception part way through
                        // leaves the lists partly filled and skips saveSelectedLanguage.
                        LanguageRegistry.clearLists();
                        for (int i = 0; i < livaiLanguages.length(); i++) {
                            JSONObject obj = livaiLanguages.getJSONObject(i);
                            if (obj.has("description"))
                                LanguageRegistry.descriptions.add(obj.getString("description"));
                            if (obj.has("latinLanguage"))
                                LanguageRegistry.latinFlags.add(obj.getBoolean("latinLanguage"));
                            if (obj.has("longName"))
                                LanguageRegistry.longNames.add(obj.getString("longName"));
                            if (obj.has("noInternet"))
                                LanguageRegistry.noInternetMessages.add(obj.getString("noInternet"));
                            if (obj.has("pause"))
                                LanguageRegistry.pauseMessages.add(obj.getString("pause"));
                            if (obj.has("processing"))
                                LanguageRegistry.processingMessages.add(obj.getString("processing"));
                            if (obj.has("retry"))
                                LanguageRegistry.retryMessages.add(obj.getString("retry"));
                            if (obj.has("shortName"))
                                LanguageRegistry.shortNames.add(obj.getString("shortName"));
                            if (obj.has("speak"))
                                LanguageRegistry.speakMessages.add(obj.getString("speak"));
                            if (obj.has("speakNow"))
                                LanguageRegistry.speakNowMessages.add(obj.getString("speakNow"));
                            if (obj.has("googleSpeechIdentifier"))
                                LanguageRegistry.googleSpeechIdentifiers.add(obj.getString("googleSpeechIdentifier"));
                        }

                        // The full array is saved as JSON text only after all lists have been
                        // rebuilt.
                        LanguageRegistry.saveSelectedLanguage(livaiLanguages.toString());
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if (ipInfo.has("defaultKeyboardThemeId")) {
                        // Second read of defaultKeyboardThemeId, this time stored as an int in its
                        // own try, so it is saved even when the first block stopped before the
                        // theme request.
                        appPrefs2.getDefaultKeyboardThemeId().put(ipInfo.getInt("defaultKeyboardThemeId"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if(ipInfo.has("voiceInputService")) {
                        // A service id found in LanguageRegistry.engineIds is stored as sent. Any
                        // other value stores the element at index 2 of that list instead.
                        if(LanguageRegistry.engineIds.contains(ipInfo.getString("voiceInputService"))) {
                            appPrefs2.getVoiceInputService().put(ipInfo.getString("voiceInputService"));
                        } else {
                            appPrefs2.getVoiceInputService().put(LanguageRegistry.engineIds.get(2));
                        }
                    }
                } catch (JSONException je) {
                    DebugLog.logException(je);
                }

                try {
                    if (ipInfo.has("livAIEducationKeyboardSessionCount")) {
                        // From here to intentDefinitionsSyncInterval each try catches only
                        // JSONException; each key is an int, long or boolean copy into
                        // KeyboardPrefs or AppPrefs2.
                        KeyboardPrefs.getInstance().setLivAiEducationSessionCount(ipInfo.getInt("livAIEducationKeyboardSessionCount"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (ipInfo.has("maxEmojiCount")) {
                        KeyboardPrefs.getInstance().setMaxEmojiCount(ipInfo.getInt("maxEmojiCount"));
                    }
                } catch (JSONException je) {
                    DebugLog.logException(je);
                }

                try {
                    if (ipInfo.has("enableEmojiSuggestionPersonalization")) {
                        appPrefs2.isEmojiSuggestionPersonalizationEnabled().put(ipInfo.getBoolean("enableEmojiSuggestionPersonalization"));
                    }
                } catch (JSONException je) {
                    DebugLog.logException(je);
                }

                try {
                    if (ipInfo.has("enableKeyboardEducationPrompt")) {
                        appPrefs2.isKeyboardEducationPromptEnabled().put(ipInfo.getBoolean("enableKeyboardEducationPrompt"));
                    }
                } catch (JSONException je) {
                    DebugLog.logException(je);
                }

                try {
                    if (ipInfo.has("enableIntentPrompts")) {
                        appPrefs2.isIntentPromptsEnabled().put(ipInfo.getBoolean("enableIntentPrompts"));
                    }
                } catch (JSONException je) {
                    DebugLog.logException(je);
                }

                try {
                    if (ipInfo.has("intentsSyncInterval")) {
                        appPrefs2.getIntentsSyncInterval().put(ipInfo.getLong("intentsSyncInterval"));
                    }
                } catch (JSONException je) {
                    DebugLog.logException(je);
                }

                try {
                    if (ipInfo.has("intentDefinitionsSyncInterval")) {
                        appPrefs2.getIntentDefinitionsSyncInterval().put(ipInfo.getLong("intentDefinitionsSyncInterval"));
                    }
                } catch (JSONException je) {
                    DebugLog.logException(je);
                }

                try {
                    // This block catches any Exception, so a failure here skips only its remaining
                    // keys and the task goes on to the emoji-sticker settings.
                    RemoteConfigApplier.startVoicePostWork();
                    if (ipInfo.has("clipRemoveUndoInterval")) {
                        // Read as a long and stored as the clip removal time.
                        appPrefs2.getClipRemovalTime().put(ipInfo.getLong("clipRemoveUndoInterval"));
                    }
                    if (ipInfo.has("keyboardLanguageOnboardingApps")) {
                        // Each package-list key below copies a JSON array of strings into a new
                        // ArrayList and hands it to PackageLists. Its own catch means a malformed
                        // array leaves that list unchanged, and the next key is still read.
                        try {
                            JSONArray keyboardLanguageOnboardingApps = ipInfo.getJSONArray("keyboardLanguageOnboardingApps");
                            ArrayList<String> shareTargetPackages = new ArrayList<>();
                            for (int i = 0; i < keyboardLanguageOnboardingApps.length(); i++) {
                                shareTargetPackages.add(keyboardLanguageOnboardingApps.getString(i));
                            }
                            PackageLists.getInstance().setShareTargetPackages(shareTargetPackages);
                        } catch (JSONException e) {
                            DebugLog.logException(e);
                        }
                    }

                    if (ipInfo.has("keyboardFontEnabledApps")) {
                        try {
                            JSONArray keyboardFontEnabledApps = ipInfo.getJSONArray("keyboardFontEnabledApps");
                            ArrayList<String> messagingPackages = new ArrayList<>();
                            for (int i = 0; i < keyboardFontEnabledApps.length(); i++) {
                                messagingPackages.add(keyboardFontEnabledApps.getString(i));
                            }
                            PackageLists.getInstance().setMessagingPackages(messagingPackages);
                        } catch (JSONException e) {
                            DebugLog.logException(e);
                        }
                    }

                    if (ipInfo.has("keyboardContentEnabledApps")) {
                        try {
                            JSONArray keyboardContentEnabledApps = ipInfo.getJSONArray("keyboardContentEnabledApps");
                            ArrayList<String> trustedPackages = new ArrayList<>();
                            for (int i = 0; i < keyboardContentEnabledApps.length(); i++) {
                                trustedPackages.add(keyboardContentEnabledApps.getString(i));
                            }
                            PackageLists.getInstance().setTrustedPackages(trustedPackages);
                        } catch (JSONException e) {
                            DebugLog.logException(e);
                        }
                    }

                    if (ipInfo.has("disableDirectSharingApps")) {
                        try {
                            JSONArray jsonArray = ipInfo.getJSONArray("disableDirectSharingApps");
                            // Builds a map from packageName to a list of versions. Objects without
                            // packageName or without appVersions are skipped, and a package listed
                            // twice keeps only the later entry because HashMap.put replaces it:
                            // for [{a,[1]},{a,[2]}] the map holds a→[2]. setVersionMap is called
                            // even when the map ends up empty.
                            HashMap<String, List<String>> versionMap = new HashMap<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject mainObject = jsonArray.getJSONObject(i);
                                if (mainObject.has("packageName")) {
                                    String packageName = mainObject.getString("packageName");
                                    if (mainObject.has("appVersions")) {
                                        ArrayList<String> versionNumbers = new ArrayList<>();
                                        JSONArray jArray = mainObject.getJSONArray("appVersions");
                                        for (int j = 0; j < jArray.length(); j++) {
                                            versionNumbers.add(jArray.getString(j));
                                        }
                                        versionMap.put(packageName, versionNumbers);
                                    }
                                }
                            }
                            PackageLists.getInstance().setVersionMap(versionMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (ipInfo.has("keyboardContactEnabledApps")) {
                        try {
                            JSONArray keyboardContactEnabledApps = ipInfo.getJSONArray("keyboardContactEnabledApps");
                            ArrayList<String> paymentPackages = new ArrayList<>();
                            for (int i = 0; i < keyboardContactEnabledApps.length(); i++) {
                                paymentPackages.add(keyboardContactEnabledApps.getString(i));
                            }
                            PackageLists.getInstance().setPaymentPackages(paymentPackages);
                        } catch (JSONException ex) {
                            DebugLog.logException(ex);
                        }
                    }

                    // Animated GIF sharing support
                    if (ipInfo.has("transparentAnimationSupportEnabledApps")) {
                        try {
                            // The transparent-animation list goes to setChatPackages. Unlike the
                            // browser, app-store and launcher lists, the array is not also saved
                            // in AppPrefs2.
                            JSONArray animationSupportedApps = ipInfo.getJSONArray("transparentAnimationSupportEnabledApps");
                            ArrayList<String> animationPackages = new ArrayList<>();
                            for (int i = 0; i < animationSupportedApps.length(); i++) {
                                animationPackages.add(animationSupportedApps.getString(i));
                            }
                            PackageLists.getInstance().setChatPackages(animationPackages);
                        } catch (JSONException javex) {
                            javex.printStackTrace();
                        }
                    }

                    if (ipInfo.has("browserAdCampaignsEnabledApps")) {
                        try {
                            JSONArray browserAdsCampaignApps = ipInfo.getJSONArray("browserAdCampaignsEnabledApps");
                            ArrayList<String> browserAdsPackages = new ArrayList<>();
                            for (int i = 0; i < browserAdsCampaignApps.length(); i++) {
                                String packageName = browserAdsCampaignApps.getString(i);
                                browserAdsPackages.add(packageName);
                            }
                            PackageLists.getInstance().setBrowserPackages(browserAdsPackages);
                            // The browser, app-store and launcher lists are also stored in
                            // AppPrefs2 as the array's JSON text, after the PackageLists copy is
                            // set.
                            appPrefs2.getBrowserPackageName().put(browserAdsCampaignApps.toString());
                        } catch (JSONException je) {
                            DebugLog.logException(je);
                        }
                    }

                    if (ipInfo.has("appStorePackages")){
                        try {
                            JSONArray appStorePackages = ipInfo.getJSONArray("appStorePackages");
                            ArrayList<String> storePackages = new ArrayList<>();
                            for(int i=0;i<appStorePackages.length();i++){
                               storePackages.add(appStorePackages.getString(i));
                            }
                            PackageLists.getInstance().setStorePackages(storePackages);
                            appPrefs2.getAppStorePackages().put(appStorePackages.toString());
                        }catch (JSONException je){
                            je.printStackTrace();
                        }
                    }

                    if (ipInfo.has("launcherAppPackages")){
                        try {
                            JSONArray launcherPackages = ipInfo.getJSONArray("launcherAppPackages");
                            ArrayList<String> launcherList = new ArrayList<>();
                            for (int i=0;i<launcherPackages.length();i++){
                                launcherList.add(launcherPackages.getString(i));
                            }
                            PackageLists.getInstance().setLauncherPackages(launcherList);
                            appPrefs2.getLauncherAppPackages().put(launcherPackages.toString());
                        }catch (JSONException je){
                            je.printStackTrace();
                        }
                    }

                    if (ipInfo.has("enableBrowserAdCampaigns")) {
                        // The enable flag and the character limit are plain copies inside this
                        // shared try.
                        appPrefs2.isBrowserAdCampaignsEnabled().put(ipInfo.getBoolean("enableBrowserAdCampaigns"));
                    }

                    if (ipInfo.has("browserAdCampaignSearchCharacterLimit")) {
                        appPrefs2.getBrowserAdCampaignSearchCharacterLimit().put(ipInfo.getInt("browserAdCampaignSearchCharacterLimit"));
                    }

                    if(ipInfo.has("enableBrowserAdsCategoryPrediction")) {
                        // Both kill switches live in KillSwitchPref. Only the second is followed
                        // by an immediate apply(); the first waits for the apply() calls at the
                        // end of the task.
                        KillSwitchPref.getInstance().setAppnextSmartSearchEnabled(ipInfo.getBoolean("enableBrowserAdsCategoryPrediction"));
                    }

                    if(ipInfo.has("enableFirebaseEventLogging")) {
                        KillSwitchPref.getInstance().setFirebaseEventLoggingEnabled(ipInfo.getBoolean("enableFirebaseEventLogging"));
                        KillSwitchPref.getInstance().apply();
                    }

                } catch (Exception ex) {
                    DebugLog.logException(ex);
                }

                // Emoji as sticker settings
                try {
                    if (ipInfo.has("emojiStickerDetailsAPIInterval")) {
                        // Each emoji-as-sticker value below sits in its own try, so one malformed
                        // entry skips only itself. The nested share and tutorial objects repeat
                        // that pattern one level down.
                        EmojiAsStickerPrefs.getInstance().setEmojiStickerDetailsApiInterval(ipInfo.getLong("emojiStickerDetailsAPIInterval"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if (ipInfo.has("enableEmojiStickerSharing")) {
                        // The enableEmojiStickerSharing boolean is passed to setKillEmojiSticker
                        // as read.
                        EmojiAsStickerPrefs.getInstance().setKillEmojiSticker(ipInfo.getBoolean("enableEmojiStickerSharing"));
                    }
                } catch (Exception e) {
                    DebugLog.logException(e);
                }

                try {
                    if (ipInfo.has("emojiStickerShareSettings")) {
                        // If the object itself cannot be read, none of its six fields are applied.
                        // Inside it, each field is optional and independent.
                        JSONObject emojiStickerShareSettings = ipInfo.getJSONObject("emojiStickerShareSettings");

                        try {
                            if (emojiStickerShareSettings.has("longPressDetectInterval"))
                                EmojiAsStickerPrefs.getInstance().setLongPressDetectInterval(emojiStickerShareSettings.getInt("longPressDetectInterval"));
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }

                        try {
                            if (emojiStickerShareSettings.has("numPhases"))
                                EmojiAsStickerPrefs.getInstance().setNumPhases(emojiStickerShareSettings.getInt("numPhases"));
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }

                        try {
                            if (emojiStickerShareSettings.has("minEmojiWidth"))
                                EmojiAsStickerPrefs.getInstance().setMinEmojiWidth(emojiStickerShareSettings.getInt("minEmojiWidth"));
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }

                        try {
                            if (emojiStickerShareSettings.has("maxEmojiWidth"))
                                EmojiAsStickerPrefs.getInstance().setMaxEmojiWidth(emojiStickerShareSettings.getInt("maxEmojiWidth"));
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }

                        try {
                            if (emojiStickerShareSettings.has("watermarkMinEmojiWidth"))
                                EmojiAsStickerPrefs.getInstance().setWatermarkMinEmojiWidth(emojiStickerShareSettings.getInt("watermarkMinEmojiWidth"));
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }

                        try {
                            if (emojiStickerShareSettings.has("shareTimeoutInterval"))
                                EmojiAsStickerPrefs.getInstance().setShareTimeoutInterval(emojiStickerShareSettings.getInt("shareTimeoutInterval"));
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    }
                } catch (Exception ex) {
                    DebugLog.logException(ex);
                }

                try {
                    if (ipInfo.has("emojiStickerTutorialSettings")) {
                        // Same per-field pattern for the six tutorial settings: text, popup
                        // interval, timeout and three session or count limits.
                        JSONObject emojiStickerTutorialSettings = ipInfo.getJSONObject("emojiStickerTutorialSettings");
                        try {
                            if (emojiStickerTutorialSettings.has("tutorialText"))
                                EmojiAsStickerPrefs.getInstance().setTutorialText(emojiStickerTutorialSettings.getString("tutorialText"));
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                        try {
                            if (emojiStickerTutorialSettings.has("tutorialEmojiPopupInterval"))
                                EmojiAsStickerPrefs.getInstance().setTutorialEmojiPopupInterval(emojiStickerTutorialSettings.getInt("tutorialEmojiPopupInterval"));
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                        try {
                            if (emojiStickerTutorialSettings.has("tutorialTimeout"))
                                EmojiAsStickerPrefs.getInstance().setTutorialTimeout(emojiStickerTutorialSettings.getInt("tutorialTimeout"));
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                        try {
                            if (emojiStickerTutorialSettings.has("firstTutorialSessionCount"))
                                EmojiAsStickerPrefs.getInstance().setFirstTutorialSessionCount(emojiStickerTutorialSettings.getInt("firstTutorialSessionCount"));
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                        try {
                            if (emojiStickerTutorialSettings.has("repeatTutorialSessionCount"))
                                EmojiAsStickerPrefs.getInstance().setRepeatTutorialSessionCount(emojiStickerTutorialSettings.getInt("repeatTutorialSessionCount"));
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                        try {
                            if (emojiStickerTutorialSettings.has("maxTutorialCount"))
                                EmojiAsStickerPrefs.getInstance().setMaxTutorialCount(emojiStickerTutorialSettings.getInt("maxTutorialCount"));
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    }
                } catch (Exception ex) {
                    DebugLog.logException(ex);
                }

                try {
                    if (ipInfo.has("defaultEmojis")) {
                        String defaultEmojis = ipInfo.getString("defaultEmojis");
                        // setDefaultEmojis is followed by apply(), and only then by
                        // EmojiCache.updateEmojis(), so the cache update runs after the write has
                        // been handed off.
                        EmojiAsStickerPrefs.getInstance().setDefaultEmojis(defaultEmojis);
                        EmojiAsStickerPrefs.getInstance().apply();
                        EmojiCache.getInstance().updateEmojis();
                    }
                } catch (Exception ex) {
                    DebugLog.logException(ex);
                }

                try {
                    if (ipInfo.has("promotionalEmojis")) {
                        String brandedEmojis = ipInfo.getString("promotionalEmojis");
                        // Promotional emojis are stored through setBrandedEmojis, and
                        // EmojiCache.updatePositions() runs after the same apply() step.
                        EmojiAsStickerPrefs.getInstance().setBrandedEmojis(brandedEmojis);
                        EmojiAsStickerPrefs.getInstance().apply();
                        EmojiCache.getInstance().updatePositions();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // End of emoji as sticker configs

                try {
                    if (ipInfo.has("directShareTextContentIntervals")) {
                        // Each element is read with getLong. One non-numeric element throws and no
                        // list is stored, so the previous intervals stay in place.
                        JSONArray markerIntervals = ipInfo.getJSONArray("directShareTextContentIntervals");
                        ArrayList<Long> markerIntervalsList = new ArrayList<>();
                        for (int i = 0; i < markerIntervals.length(); i++) {
                            markerIntervalsList.add(markerIntervals.getLong(i));
                        }
                        ContentPrefs.getInstance().setDirectTextBulletIntervals(markerIntervalsList);
                    }
                } catch (Exception ex) {
                    DebugLog.logException(ex);
                }

                try {
                    if (ipInfo.has("quickRepliesPromptSettings")) {
                        // Each field of the prompt object has its own try. The message sub-object
                        // is stored as its JSON text rather than parsed into fields.
                        JSONObject quickRepliesPrompt = ipInfo.getJSONObject("quickRepliesPromptSettings");
                        try {
                            if (quickRepliesPrompt.has("enablePrompt"))
                                FontRepliesPrefs.getInstance().setMainPopupShown(quickRepliesPrompt.getBoolean("enablePrompt"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (quickRepliesPrompt.has("maxCount"))
                                FontRepliesPrefs.getInstance().setNotificationMaxCount(quickRepliesPrompt.getInt("maxCount"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (quickRepliesPrompt.has("interval"))
                                FontRepliesPrefs.getInstance().setNotificationTimeout(quickRepliesPrompt.getInt("interval"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (quickRepliesPrompt.has("backgroundColor1"))
                                FontRepliesPrefs.getInstance().setBackgroundColorOne(quickRepliesPrompt.getString("backgroundColor1"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (quickRepliesPrompt.has("backgroundColor2"))
                                FontRepliesPrefs.getInstance().setBackgroundColorTwo(quickRepliesPrompt.getString("backgroundColor2"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (quickRepliesPrompt.has("repeatPromptSessionCount"))
                                FontRepliesPrefs.getInstance().setRepeatNotificationSessionCount(quickRepliesPrompt.getInt("repeatPromptSessionCount"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (quickRepliesPrompt.has("message")) {
                                JSONObject message = quickRepliesPrompt.getJSONObject("message");
                                FontRepliesPrefs.getInstance().setNotificationText(message.toString());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Flushes the FontRepliesPrefs and EmojiAsStickerPrefs editors after all their
                // setters above, whether or not any key was present, and then
                // EmojiCache.updateLayout() runs.
                FontRepliesPrefs.getInstance().getEditor().apply();
                EmojiAsStickerPrefs.getInstance().getEditor().apply();
                EmojiCache.getInstance().updateLayout();

                try{
                    if(ipInfo.has("enableKeyboardDirectTextSharing")){
                        appPrefs2.isKeyboardDirectTextSharingEnabled().put(ipInfo.getBoolean("enableKeyboardDirectTextSharing"));
                    }
                }catch(Exception e){
                    DebugLog.logException(e);
                }

                try {
                    if (ipInfo.has("keyboardLanguagesAPIInterval")) {
                        // Read as a long; the file-size limits and quality levels that follow are
                        // separate tries writing into ContentPrefs and KillSwitchPref.
                        appPrefs2.getLanguageApiRequestInterval().put(ipInfo.getLong("keyboardLanguagesAPIInterval"));
                    }
                } catch (Exception ex) {
                    DebugLog.logException(ex);
                }
                try{
                    if (ipInfo.has("transparentGifMaxFilesize")) {
                        ContentPrefs.getInstance().setMaxAnimatedWebpShareSize(ipInfo.getLong("transparentGifMaxFilesize"));
                    }
                }catch(Exception e){
                    DebugLog.logException(e);
                }

                try{
                    if(ipInfo.has("transparentStickerMaxFilesize")){
                        ContentPrefs.getInstance().setMaxStickerWebpShareSize(ipInfo.getLong("transparentStickerMaxFilesize"));
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }

                try{
                    if (ipInfo.has("enableTransparentGifSharing")) {
                        KillSwitchPref.getInstance().setDirectAnimationSharingEnabled(ipInfo.getBoolean("enableTransparentGifSharing"));
                    }
                }catch(Exception e){
                    DebugLog.logException(e);
                }

                try{
                    if (ipInfo.has("transparentGifQualityLevel")) {
                        ContentPrefs.getInstance().setTransparentGifQualityLevel(ipInfo.getInt("transparentGifQualityLevel"));
                    }
                }catch(Exception e){
                    DebugLog.logException(e);
                }

                try{
                    if (ipInfo.has("transparentBigMojiQualityLevel")) {
                        ContentPrefs.getInstance().setTransparentBigmojiQualityLevel(ipInfo.getInt("transparentBigMojiQualityLevel"));
                    }
                }catch(Exception e){
                    DebugLog.logException(e);
                }

                try{
                    ipInfo.has("enableCharacterMappingTransliteration");
                }catch(Exception ex){
                    DebugLog.logException(ex);
                }

                try{
                    if(ipInfo.has("enableWFSTTransliteration")){
                        {
                            // The stored WFST flag is compared with the received one, and only a
                            // change is written and announced. For stored true and received false,
                            // false is stored and a broadcast with action
                            // com.wfst.killswitch.changed carries false as killswitch_new_value.
                            // For true and true, nothing happens.
                            boolean wfstEnabled = KillSwitchPref.getInstance().isWfstTransliterationEnabled();
                            boolean newValue = ipInfo.getBoolean("enableWFSTTransliteration");

                            if(wfstEnabled != newValue){
                                KillSwitchPref.getInstance().setWfstTransliterationEnabled(ipInfo.getBoolean("enableWFSTTransliteration"));
                                Intent intent = new Intent("com.wfst.killswitch.changed");
                                intent.putExtra("killswitch_new_value", newValue);
                                // Sent from the application context, so no activity needs to be
                                // alive for the broadcast to go out.
                                BobbleApp.getInstance().getApplicationContext().sendBroadcast(intent);
                            }
                        }
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }

                try{
                    if(ipInfo.has("keyboardLanguageListApiRequestInterval")){
                        // Both ApiCallPrefs intervals are read as int and share one catch, so a
                        // bad first value also skips the second.
                        ApiCallPrefs.getInstance().setKbRequestLanguageApiRequestInterval(ipInfo.getInt("keyboardLanguageListApiRequestInterval"));
                    }
                    if(ipInfo.has("installedAppsDataUploadInterval")){
                        ApiCallPrefs.getInstance().setInstalledAppsApiRequestInterval(ipInfo.getInt("installedAppsDataUploadInterval"));
                    }
                }catch (Exception e){
                    DebugLog.logException(e);
                }

                try{
                    if(ipInfo.has("contentUpdatePromptsAPIInterval")){
                        // Read as a long; the prompt gap, icon, ad-row and suggestion toggles
                        // below each have their own try.
                        UiPrefs.getInstance().setContentUpdatePromptsApiInterval(ipInfo.getLong("contentUpdatePromptsAPIInterval"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                 try{
                    if(ipInfo.has("kbPromptCoolingSessionCount")){
                        LoginPromptPrefs.getInstance().setPromptShownGapCount(ipInfo.getInt("kbPromptCoolingSessionCount"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    if(ipInfo.has("enableKeyboardPromotionalOffersIcon")){
                        UiPrefs.getInstance().setKeyboardPromotionalOffersIcon(ipInfo.getBoolean("enableKeyboardPromotionalOffersIcon"));
                    }
                }catch(Exception ex){
                    DebugLog.logException(ex);
                }
                try{
                    if(ipInfo.has("enableEmojiRowIconAds")){
                        KillSwitchPref.getInstance().setAdLayoutEmojiNumRowEnabled(ipInfo.getBoolean("enableEmojiRowIconAds"));
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }

                try{
                    if(ipInfo.has("enableBigmojiSuggestion")){
                        KillSwitchPref.getInstance().setBigmojiSuggestionEnabled(ipInfo.getBoolean("enableBigmojiSuggestion"));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                try{
                    if(ipInfo.has("noOfBigmojiSuggestion")){
                        // The suggestion count is an int stored in AppPrefs2, separate from the
                        // KillSwitchPref enable flag above.
                        appPrefs2.getNoOfBigmojiSuggestion().put(ipInfo.getInt("noOfBigmojiSuggestion"));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // PopText Configs

                RemoteConfigApplier.applyPopTextConfig(mContext, ipInfo);

                // Head-creation config runs between the pop-text and layout helpers. All three
                // catch their own exceptions, so none of them can end the task early.
                RemoteConfigApplier.applyHeadCreationConfig(ipInfo);

                RemoteConfigApplier.applyLayoutSettings(mContext, ipInfo, appPrefs2);

                // Backward compatible emoji app JSON array
                try {
                if (ipInfo.has("backwardEmojiCompatibleApps")) {
                    JSONArray jArray = ipInfo.getJSONArray("backwardEmojiCompatibleApps");
                    // A HashSet sized to the array drops duplicate package names, and the same set
                    // instance is passed to both KeyboardPrefs and PackageLists.
                    HashSet<String> backwardCompatibleEmojiApps = new HashSet<>(jArray.length());
                    for (int i = 0; i < jArray.length(); i++) {
                        backwardCompatibleEmojiApps.add(jArray.getString(i));
                    }
                    KeyboardPrefs.getInstance().setBackwardCompatibleEmojiApps(backwardCompatibleEmojiApps);
                    PackageLists.getInstance().setDefaultMessengerPackages(backwardCompatibleEmojiApps);
                }
                } catch (Exception e) {
                DebugLog.logException(e);
                }
                // Clipboard max display count
                try{
                    if(ipInfo.has("kbClipboardMaxShowCount")){
                        // ClipboardPrefs is reached through its Kotlin companion, and the count is
                        // flushed right away with applyPrefs().
                        ClipboardPrefs.Companion.getInstance().setMaxShownCount(ipInfo.getInt("kbClipboardMaxShowCount"));
                        ClipboardPrefs.Companion.getInstance().applyPrefs();
                    }
                }catch (Exception e){e.printStackTrace();}

                try{
                    if(ipInfo.has("emojiRowAdditionalEmojisIconSettings")){
                        JSONObject emojiIconSettings = ipInfo.getJSONObject("emojiRowAdditionalEmojisIconSettings");
                        // Either theme URL may appear alone; each is stored and logged on its own.
                        if (emojiIconSettings.has("darkThemeIconURL")){
                            ContentPrefs.getInstance().setMoreEmojiIconUrlDark(emojiIconSettings.getString("darkThemeIconURL"));
                            DebugLog.logError("IconDebugging","dark Url :"+emojiIconSettings.getString("darkThemeIconURL"));
                        }
                        if (emojiIconSettings.has("lightThemeIconURL")){
                            ContentPrefs.getInstance().setMoreEmojiIconUrlLight(emojiIconSettings.getString("lightThemeIconURL"));
                            DebugLog.logError("IconDebugging","light Url :"+emojiIconSettings.getString("lightThemeIconURL"));
                        }
                    }

                } catch (Exception ex){
                    ex.printStackTrace();
                }

                try {
                    // The nested placement-id object is passed whole to
                    // RemoteConfigUtils.applyRecommendationConfigs with the label string shown.
                    if(ipInfo.has("appNextSDKPlacementIds"))
                        RemoteConfigUtils.applyRecommendationConfigs("AppNextSDK", ipInfo.getJSONObject("appNextSDKPlacementIds"));
                } catch (JSONException je){
                    je.printStackTrace();
                }
                
                try {
                    if(ipInfo.has("suggestedAppsDataURL")) {
                        // ad_list.json under the resources folder of the private directory is the
                        // cached list. A download starts when the URL differs from the stored one
                        // or the file is missing, and the URL is stored right after the download
                        // call. With the same URL and the file present, the list is loaded from
                        // the file only while PackageLists has no keyboard items.
                        String filePath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "ad_list.json";
                        if (Utils2.isDifferentText(appPrefs2.getSuggestedAppsUrl().get(), ipInfo.getString("suggestedAppsDataURL")) ||
                                !FileUtils.pathExists(filePath)){
                            ResourceDownloader.getInstance().downloadAdList(ipInfo.getString("suggestedAppsDataURL"));
                            appPrefs2.getSuggestedAppsUrl().put(ipInfo.getString("suggestedAppsDataURL"));
                        }else{
                            if (PackageLists.getInstance().getKeyboardItems().isEmpty() && FileUtils.pathExists(filePath)) {
                                ResourceDownloader.getInstance().loadAdSuggestions(filePath,null);
                            }
                        }
                    }
                }catch (JSONException je) {
                    // Only JSONException is caught here; any other exception from the download or
                    // load calls ends call() before the content toggles and final apply() calls.
                    je.printStackTrace();
                }

                // Whether stickers & Gifs are shown in app
                try{
                    if(ipInfo.has("enableBobbleStickers")){
                        // The three content toggles share one try, so a bad stickers value also
                        // skips the two GIF values.
                        ContentPrefs.getInstance().setStickerEnabled(ipInfo.getBoolean("enableBobbleStickers"));
                    }
                    if(ipInfo.has("enableBobbleGifs")){
                        ContentPrefs.getInstance().setGifEnabled(ipInfo.getBoolean("enableBobbleGifs"));
                    }
                    if(ipInfo.has("enableMovieGifs")){
                        ContentPrefs.getInstance().setMovieGifEnabled(ipInfo.getBoolean("enableMovieGifs"));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                // Killswitch for Sticker and gif search

                applySearchSettings(ipInfo);

                // These apply() calls run whether or not their keys were present. They are skipped
                // only when call() ended early on an exception that no catch above handled.
                AdPrefs.getInstance().apply();
                KillSwitchPref.getInstance().apply();
                KeyboardPrefs.getInstance().apply();
                ContentPrefs.getInstance().apply();
                BobbleContentPrefs.getInstance().apply();
                ApiCallPrefs.getInstance().apply();
                KillSwitchPref.getInstance().apply();
                UiPrefs.getInstance().apply();
                AppPrefs.getInstance().apply();
                // The null result carries no information.
                return null;
            }
        });
    }

    // ==========================================================================
    // applyUserProfile
    // ==========================================================================

    public static void applyUserProfile(final Context context, final AppPrefs2 prefs, boolean notify, final JSONObject userDict) {
        // Submitted to the same fixed pool, so this method returns before any profile value is
        // written.
        AppUtils.getFixedThreadPool().submit(new Callable() {
            @Override
            public Object call() {
                try {
                    // Marking user registered
                    prefs.isRegistered().put(true);
                    // registered is set before userId is read. When userId is missing, getString
                    // throws and the outer catch logs it: registered stays true, userId keeps its
                    // old value and no user config is requested.
                    prefs.getUserId().put(userDict.getString("userId"));
                    try {
                        // The server country code is filled in only while the stored one is empty,
                        // so the first value received is kept on later calls.
                        if (prefs.getCountryCodeFromServer().get().isEmpty() && userDict.has("ipAddressCountryCode")) {
                            prefs.getCountryCodeFromServer().put(userDict.getString("ipAddressCountryCode"));
                        }
                    }catch (JSONException e){
                        DebugLog.logException(e);
                    }

                    // Get user specific config
                    NetworkApi.getUserConfig(context, false, true);
                } catch (Exception e) {
                    DebugLog.logException(e);
                }
                return null;
            }
        });
    }

    // ==========================================================================
    // Private helpers
    // ==========================================================================

    private static void applyPopTextValues(Context context, JSONObject result) {
        // All pop-text work sits inside this one BobbleUtils.alwaysTrue(context) check and one
        // try, so an exception at any step ends the remaining pop-text steps.
        if (BobbleUtils.alwaysTrue(context)) {
            try {
                PopTextPrefs popTextPrefs = PopTextPrefs.INSTANCE;
                SharedPreferences prefs = popTextPrefs.getPrefs();
                if (result.has("enablePopText")) {
                    // The kill switch is stored and PopTextState reloads its flags right away, so
                    // in-memory state follows the new value.
                    popTextPrefs.setKillSwitchEnabled(prefs, result.getBoolean("enablePopText"));
                    PopTextState.INSTANCE.reloadFlags();
                }
                if (result.has("popTextStylesAPIInterval")) {
                    // A new interval is stored before the refetch check below, so that check uses
                    // this response's interval when one is sent.
                    popTextPrefs.setFetchIntervalPopText(prefs, result.getLong("popTextStylesAPIInterval"));
                }
                // The styles are fetched again once the interval (seconds) has passed since the last successful fetch.
                if (System.currentTimeMillis() - popTextPrefs.getLastApiCallTime(prefs) >= popTextPrefs.getFetchIntervalPopText(prefs) * 1000L) {
                    NetworkApi.getPopTextStyles(context);
                }
                if (result.has("popTextSetings")) {
                    // The key is spelled popTextSetings. A value that is not an object makes
                    // getJSONObject throw, which ends the remaining steps.
                    JSONObject popTextSettings = result.getJSONObject("popTextSetings");
                    // Utils2.isPresent is applied to the object's JSON text; an empty object
                    // serializes to "{}".
                    if (Utils2.isPresent(popTextSettings.toString())) {
                        if (popTextSettings.has("maxCharacterCount")) {
                            // Each setting is written and the matching PopTextState reload follows
                            // at once, so the running state tracks the stored value field by
                            // field.
                            popTextPrefs.setPopMaxChar(prefs, popTextSettings.getInt("maxCharacterCount"));
                            PopTextState.INSTANCE.reloadMaxCharCount();
                        }
                        if (popTextSettings.has("widthPercentage")) {
                            popTextPrefs.setPopMaxWidth(prefs, popTextSettings.getInt("widthPercentage"));
                            PopTextState.INSTANCE.reloadMaxWidthPercent();
                        }
                        if (popTextSettings.has("fontSize")) {
                            popTextPrefs.setFontTextSize(prefs, popTextSettings.getInt("fontSize"));
                            PopTextState.INSTANCE.reloadFontTextSize();
                        }
                        if (popTextSettings.has("enableWatermark")) {
                            popTextPrefs.setWatermarkEnabled(prefs, popTextSettings.getBoolean("enableWatermark"));
                            PopTextState.INSTANCE.reloadWatermarkEnabled();
                        }
                        if (popTextSettings.has("autoDisableSessionCount")) {
                            // Only a changed session limit has any effect. When it changes and
                            // isPopTextSettingChanged is false, pop text is re-enabled and the
                            // session count restarts at 1. For stored 5 and received 8, the limit
                            // becomes 8, pop text is enabled and the count is 1.
                            if (popTextPrefs.getPopTextMaxShownCount(prefs) !=
                                    popTextSettings.getInt("autoDisableSessionCount")) {
                                popTextPrefs.setPopTextMaxShownCount(prefs, popTextSettings.getInt("autoDisableSessionCount"));
                                if (!popTextPrefs.isPopTextSettingChanged(prefs)) {
                                    popTextPrefs.setPopTextEnabled(prefs, true);
                                    popTextPrefs.setPopTextSessionCount(prefs, 1);
                                }
                            }
                        }
                        if (popTextSettings.has("whitelistPhrasesFileURL")) {
                            // The whitelist is downloaded again when the URL differs from the
                            // stored one, when whitelistedPhrase.json is missing from the private
                            // directory, or when the stored server whitelist is shorter than two
                            // characters. Otherwise the cached file is kept.
                            if (Utils2.isDifferentText(popTextPrefs.getWhiteListedWordUrl(prefs), popTextSettings.getString("whitelistPhrasesFileURL")) ||
                                    !FileUtils.pathExists(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "whitelistedPhrase.json") ||
                                    popTextPrefs.getServerWhiteListedWord(prefs).length() < 2) {
                                ResourceDownloader.getInstance().downloadWhitelistAsync(popTextSettings.getString("whitelistPhrasesFileURL"));
                            }
                        }
                        if (popTextSettings.has("watermarkURL")) {
                            // A blank value or the text "null" clears the stored URL. Otherwise
                            // the URL is stored and downloaded when the repo has no record or its
                            // local file is missing. reloadWatermarkUrl() runs in both cases.
                            if (!Utils2.isBlank(popTextSettings.getString("watermarkURL")) &&
                                    !popTextSettings.getString("watermarkURL").equals("null")) {
                                popTextPrefs.setWatermarkUrl(prefs, popTextSettings.getString("watermarkURL"));
                                // The repo lookup uses the URL read back from the preference just
                                // written.
                                WaterMark watermark = StickerRepo.getWatermark(popTextPrefs.getWatermarkUrl(prefs));
                                if ((watermark == null) || (!FileUtils.pathExists(watermark.getLocalPath()))) {
                                    ResourceDownloader.getInstance().downloadWatermark(context, popTextPrefs.getWatermarkUrl(prefs), "popText_watermark");
                                }
                            } else {
                                popTextPrefs.setWatermarkUrl(prefs, "");
                            }
                            PopTextState.INSTANCE.reloadWatermarkUrl();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the unique work "voice-post". Does nothing when getWorkManager() returns null. Any
     * exception is swallowed.
     */
    private static void enqueueVoicePostWork() {
        try {
            WorkManager workManager = BobbleApp.getWorkManager();
            if (workManager != null) {
                // Cancellation is by unique name, so work enqueued under any other name or tag is
                // left alone.
                workManager.cancelUniqueWork("voice-post");
            }
        } catch (Exception e) {}
    }
}
