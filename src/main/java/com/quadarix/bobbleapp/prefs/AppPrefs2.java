/*
 * Exposes the app's settings kept in the private "BobblePrefs" SharedPreferences store as typed
 * fields. Most getters ask the inherited factory for a string, boolean, int, long or float field
 * bound to one fixed key and default, and callers then read or write through that field. Three
 * getters build their key at call time from their arguments, so one method stands for many stored
 * entries. The AB test settings are kept as JSON text under "abTests" and are turned into ABTests
 * and back by a Gson that also writes null fields. A second store, "FirstTimePrefs", is handed out
 * as a plain SharedPreferences.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.ABTests;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.AppConstants2.ShareSource;
import app.helpers.AppUtils;

/**
 * The key strings passed to the create*Field methods are what is stored on the device, and they
 * are matched exactly and case-sensitively. Changing one leaves any value saved under the old key
 * unread, and the getter then falls back to its default. Several keys below differ in spelling or
 * prefix from their getter names and must stay as written.
 */
public final class AppPrefs2 extends PrefFieldFactory {
    private static final Gson gson = new Gson();
    /**
     * Assigned in the static block at the end of the class, which runs when the class is
     * initialized and so before any method here can use it; getAbTests and toJson both go through
     * it, so reading and writing ABTests use the same settings.
     */
    private static final Gson nullSerializingGson;

    public AppPrefs2(Context context) {
        // Opens the "BobblePrefs" store in private mode through AppUtils, using the application
        // object from BobbleApp.getInstance(), and hands it to the superclass, which the field
        // getters then read and write.
        super(AppUtils.getSharedPreferences(BobbleApp.getInstance(), "BobblePrefs", Context.MODE_PRIVATE));
    }

    public static SharedPreferences getBobblePreferences(Context context) {
        // Goes through the AppPrefs2 the application holds and returns its inherited preferences
        // field, so callers reach the same "BobblePrefs" store without building a new AppPrefs2.
        return BobbleApp.getInstance().getBobblePrefs().preferences;
    }

    public StringPrefField2 getVoiceInputService() {
        return createStringField("voiceInputService", "google_voice_api");
    }

    public StringPrefField2 getAccessToken() {
        // Both tokens default to the empty string, so an unset token reads as "" rather than null.
        return createStringField("accessToken", "");
    }

    public StringPrefField2 getRefreshToken() {
        return createStringField("refreshToken", "");
    }

    public StringPrefField2 getCameraFilters() {
        return createStringField("cameraFilters", "");
    }

    public StringPrefField2 getFilterVersion() {
        return createStringField("filterVersion", "");
    }

    public BooleanPrefField2 isFilterAssetsDownloaded() {
        return createBooleanField("isFilterAssetsDownloaded", false);
    }

    public LongPrefField getUserPhoneNumber() {
        return createLongField("userPhoneNumber", 0L);
    }

    public IntPrefField2 getPermissiableFaceEmojisNo() {
        return createIntField("permissiableFaceEmojisNo", 4);
    }

    public IntPrefField2 getPreviousWordEmojiRetainer() {
        return createIntField("previousWordEmojiRetainer", 0);
    }

    public BooleanPrefField2 isRegistered() {
        return createBooleanField("isRegistered", false);
    }

    public BooleanPrefField2 isUserFromUpgrade() {
        return createBooleanField("userFromUpgrade", false);
    }

    public StringPrefField2 getDefaultAppInviteShareText() {
        return createStringField("defaultAppInviteShareText", "http://invite.example/keyboard");
    }

    public StringPrefField2 getStickerShareWatermark() {
        return createStringField("stickerShareWatermark", "");
    }

    public BooleanPrefField2 isClientAuthenticationUsed() {
        return createBooleanField("useClientAuthentication", false);
    }

    public StringPrefField2 getCountryCodeForApis() {
        return createStringField("countryCodeForAPIs", "");
    }

    public StringPrefField2 getCountryCodeFromServer() {
        return createStringField("countryCodeFromServer", "");
    }

    public BooleanPrefField2 isKeyboardDefaultThemeTestEventSent() {
        return createBooleanField("isKeyboardDefaultThemeTestEventSent", false);
    }

    public StringPrefField2 getKeyboardSelectedFont() {
        return createStringField("keyboardSelectedFont", "Basic");
    }

    public StringPrefField2 getFontList() {
        return createStringField("fontList", "");
    }

    public StringPrefField2 getFontSelectedCount() {
        return createStringField("fontSelectedCount", "");
    }

    public BooleanPrefField2 isNotAutoCorrectPrefDirty() {
        // Defaults to true, so the flag reads as set until something stores false under
        // "isNotAutoCorrectPrefDirty".
        return createBooleanField("isNotAutoCorrectPrefDirty", true);
    }

    public LongPrefField getLastTimeConfigCalledSuccessfully() {
        // The key ends in "SuccessFully" with a capital F; because keys are case-sensitive, it
        // must keep that spelling to find saved values.
        return createLongField("lastTimeConfigCalledSuccessFully", 0L);
    }

    public StringPrefField2 getAbTestsJson() {
        // The "{}" default is an empty JSON object, so getAbTests on a fresh store parses it into
        // an ABTests with no field taken from JSON, rather than getting the null Gson returns for
        // empty input.
        return createStringField("abTests", "{}");
    }

    /**
     * An unset value follows AppConstants.defaultThemeId rather than a fixed id, so it moves with
     * that constant; the same holds for getDefaultKeyboardThemeId.
     */
    public IntPrefField2 getCurrentThemeId() {
        return createIntField("currentThemeId", AppConstants.defaultThemeId);
    }

    public IntPrefField2 getKeyboardOpenCount() {
        return createIntField("keyboardOpenCount", 0);
    }

    public IntPrefField2 getAcidUploadFileCount() {
        return createIntField("acidUploadFileCount", 10);
    }

    public IntPrefField2 getNumberOfTimeUserTapOfThemeButton() {
        return createIntField("numberOfTimeUserTapOfThemeButton", 0);
    }

    public IntPrefField2 getNumberOfTimeUserTapOfTopBarThemeButton() {
        return createIntField("numberOfTimeUserTapOfTopBarThemeButton", 0);
    }

    public BooleanPrefField2 isUserTapThemeIconOnce() {
        return createBooleanField("isUserTapThemeIconOnce", false);
    }

    public IntPrefField2 getBobbleAnimationRetentionPackDisplayInterval() {
        return createIntField("bobbleAnimationRetentionPackDisplayInterval", 86400);
    }

    public StringPrefField2 getKeyboardFirstLaunchEmojiRowStatus() {
        return createStringField("keyboardFirstLaunchEmojiRowStatus", "");
    }

    public BooleanPrefField2 canKeyboardLanguageTutorialShown() {
        return createBooleanField("canKeyboardLanguageTutorialShown", false);
    }

    public BooleanPrefField2 isKeyboardLanguageTutorialShownOnce() {
        return createBooleanField("isKeyboardLanguageTutorialShownOnce", false);
    }

    public IntPrefField2 getNumberOfDefaultFontsInSuggestion() {
        return createIntField("numberOfDefaultFontsInSuggestion", 3);
    }

    public StringPrefField2 getHeadRTFaceStateDetails() {
        // The default is one JSON object held as text, with face_defaults, slider_defaults, gender
        // and color_defaults sections, the last split into male and female colour sets. Nothing in
        // this class parses it, so any reader must treat a stored value as JSON of this shape.
        return createStringField("headRTFaceStateDetails", "{\"face_defaults\":{\"PhotoCopyBlur\":[1.256,0.8,2],\"PhotoCopyThreshold\":[1.06875,1.025,1.15],\"GlobalThreshold\":[0.56,0.4,0.8],\"GammaCorrection\":[0.35000002,0.05,1.55],\"HairBlur\":[1.3599999,0.4,2.8],\"SkinBlur\":[2.3,0.8,5.8],\"LipsBlur\":[0.21,0,1.4],\"SkinBlending\":[0.8,0,1],\"OverlayLightMixer\":0.2,\"InputRange\":[0,100]},\"slider_defaults\":{\"PhotoCopyThreshold\":35,\"GlobalThreshold\":40},\"gender\":\"male\",\"color_defaults\":{\"male\":{\"tone\":\"#bbd7ffff\",\"shade\":\"#9eb9f5ff\",\"highlight\":\"#d4e7feff\",\"lip\":\"#a5c3ffff\",\"white\":\"#fafcfcff\"},\"female\":{\"tone\":\"#bbd7ffff\",\"shade\":\"#9eb9f5ff\",\"highlight\":\"#d4e7feff\",\"lip\":\"#9797f5ff\",\"white\":\"#fafcfcff\"}}}");
    }

    public IntPrefField2 getRetryCountForAdvId() {
        return createIntField("retryCountForAdvID", 0);
    }

    public IntPrefField2 getDummyKeyboardActivityDisplayInterval() {
        return createIntField("dummyKeyboardActivityDisplayInterval", 500);
    }

    public BooleanPrefField2 isDummyKeyboardActivityLaunchDisabled() {
        // The sense is inverted against most flags: the key is
        // "disableDummyKeyboardActivityLaunch", so true means disabled and the false default means
        // not disabled.
        return createBooleanField("disableDummyKeyboardActivityLaunch", false);
    }

    public IntPrefField2 getDummyKeyboardActivityDailyDisplayCount() {
        return createIntField("dummyKeyboardActivityDailyDisplayCount", 1);
    }

    public ABTests getAbTests() {
        // Reads the stored JSON text and parses it with the null-writing Gson into a new ABTests;
        // malformed stored text makes Gson throw JsonSyntaxException here, since nothing catches
        // it.
        return nullSerializingGson.fromJson(getAbTestsJson().get(), ABTests.class);
    }

    public LongPrefField getLanguageApiRequestInterval() {
        return createLongField("languageAPIRequestInterval", 43200L);
    }

    public IntPrefField2 getBinaryDictionarySyncInterval() {
        return createIntField("binaryDictionarySyncInterval", 3600);
    }

    public BooleanPrefField2 isContactPermissionAccepted() {
        return createBooleanField("isContactPermissionAccepted", false);
    }

    public BooleanPrefField2 isAnonymousChatDataDisabled() {
        return createBooleanField("disableAnonymousChatData", false);
    }

    public BooleanPrefField2 isSwipeLoggingEnabled() {
        return createBooleanField("enableSwipeLogging", true);
    }

    public BooleanPrefField2 isProximityInfoLoggingEnabled() {
        return createBooleanField("enableProximityInfoLogging", true);
    }

    public BooleanPrefField2 hasUserAcceptedTermsOfUser() {
        return createBooleanField("hasUserAcceptedTermsOfUser", false);
    }

    public BooleanPrefField2 hasUserRespondedToTermsOfUser() {
        return createBooleanField("hasUserRespondedToTermsOfUser", false);
    }

    public StringPrefField2 getAutoCorrectModeFromServer() {
        // The server mode defaults to "light" while the user's choice defaults to "", so an unset
        // user choice can be told apart from any stored mode.
        return createStringField("autoCorrectModeFromServer", "light");
    }

    public StringPrefField2 getUserSelectedAutoCorrectMode() {
        return createStringField("userSelectedAutoCorrectMode", "");
    }

    public StringPrefField2 getKeyboardSelectedHeightMode() {
        return createStringField("keyboardSelectedHeightMode", "normal");
    }

    public BooleanPrefField2 isDeviceStorageStatsUploadEnabled() {
        return createBooleanField("enableDeviceStorageStatsUpload", false);
    }

    public IntPrefField2 getAcidEncryptedSentenceCount() {
        return createIntField("acidEncryptedSentenceCount", 10);
    }

    public IntPrefField2 getSwipeUploadFileCount() {
        return createIntField("swipeUploadFileCount", 10);
    }

    public IntPrefField2 getSwipeEncryptedSessionCount() {
        return createIntField("swipeEncryptedSessionCount", 5);
    }

    public IntPrefField2 getProximityInfoUploadFileCount() {
        return createIntField("proximityInfoUploadFileCount", 1);
    }

    public IntPrefField2 getProximityInfoSessionCount() {
        return createIntField("proximityInfoSessionCount", 1);
    }

    public BooleanPrefField2 isKeyboardCloudSyncSettingsRetrieved() {
        return createBooleanField("keyboardCloudSyncSettingsRetrieved", false);
    }

    public StringPrefField2 getInternationalizationLanguageSelected() {
        return createStringField("internationalizationLanguageSelected", "en");
    }

    public StringPrefField2 getDefaultStickerShareText() {
        return createStringField("defaultStickerShareText", "https://share.example/stickers");
    }

    public StringPrefField2 getDefaultComicShareText() {
        return createStringField("defaultComicShareText", "https://share.example/comics");
    }

    public StringPrefField2 getDefaultAnimationShareText() {
        return createStringField("defaultAnimationShareText", "https://share.example/gif");
    }

    public StringPrefField2 getReferralStickerShareText() {
        return createStringField("referralStickerShareText", "");
    }

    public StringPrefField2 getReferralComicShareText() {
        return createStringField("referralComicShareText", "");
    }

    public StringPrefField2 getReferralAnimationShareText() {
        return createStringField("referralAnimationShareText", "");
    }

    public IntPrefField2 getContentSuggestionDrawerPageSize() {
        return createIntField("contentSuggestionDrawerPageSize", 5);
    }

    public IntPrefField2 getContentSuggestionDrawerDbWorkingSetSize() {
        return createIntField("contentSuggestionDrawerDBWorkingSetSize", 15);
    }

    public IntPrefField2 getBuggyPackPosition() {
        // Defaults to -1, below every index counted from 0, so an unset position cannot be
        // confused with the first one.
        return createIntField("buggyPackPosition", -1);
    }

    public StringPrefField2 getAnimationShareWatermark() {
        return createStringField("animationShareWatermark", "");
    }

    public IntPrefField2 getEmojiSuggestionBarDelayInterval() {
        return createIntField("emojiSuggestionBarDelayInterval", 400);
    }

    public StringPrefField2 getCustomThemes() {
        // Holds the custom themes as JSON text; the "[]" default is an empty JSON array, so
        // parsing an unset value gives an empty list rather than null.
        return createStringField("customThemes", "[]");
    }

    public IntPrefField2 getLastCustomThemeId() {
        // -1 is what reads back until a value is stored, so it differs from any id counted from 0.
        return createIntField("lastCustomThemeId", -1);
    }

    public IntPrefField2 getBobbleGifDefaultLockingTime() {
        return createIntField("bobbleGifDefaultLockingTime", 43200);
    }

    public BooleanPrefField2 isCustomThemeCreated() {
        return createBooleanField("isCustomThemeCreated", false);
    }

    public StringPrefField2 getGeoLocationCountryCode() {
        return createStringField("geoLocationCountryCode", "");
    }

    public StringPrefField2 getGeoipLocationCountryCode() {
        return createStringField("geoipLocationCountryCode", "");
    }

    public IntPrefField2 getDirectSharingContactListMaxParsingTime() {
        return createIntField("directSharingContactListMaxParsingTime", 6);
    }

    public BooleanPrefField2 isUserWordListUploadDisabled() {
        // Defaults to true under the key "disableUserWordListUpload", so until false is stored the
        // flag reads as disabled.
        return createBooleanField("disableUserWordListUpload", true);
    }

    public StringPrefField2 getRecommendedKeyboardLanguageText() {
        return createStringField("recommendedKeyboardLanguageText", "");
    }

    public StringPrefField2 getCampaignSpaceDarkIcon() {
        return createStringField("campaignSpaceDarkIcon", "");
    }

    public LongPrefField getClipRemovalTime() {
        return createLongField("clipRemovalTime", 3000L);
    }

    public StringPrefField2 getCampaignSpaceBarText() {
        return createStringField("campaignSpaceBarText", "");
    }

    public BooleanPrefField2 isEmojiSuggestionPersonalizationEnabled() {
        return createBooleanField("enableEmojiSuggestionPersonalization", true);
    }

    public StringPrefField2 getCampaignActivityBgImageUrl() {
        return createStringField("campaignActivityBgImageUrl", "");
    }

    public StringPrefField2 getCampaignActivityText() {
        return createStringField("campaignActivityText", "");
    }

    public BooleanPrefField2 isThemeChangedByUser() {
        return createBooleanField("isThemeChangedByUser", false);
    }

    public BooleanPrefField2 isShortcutsPushedOnce() {
        return createBooleanField("shortcutsPushedOnce", false);
    }

    public BooleanPrefField2 isShortcutsRetrieved() {
        return createBooleanField("shortcutsRetrieved", false);
    }

    public IntPrefField2 getBrowserAdCampaignSearchCharacterLimit() {
        return createIntField("browserAdCampaignSearchCharacterLimit", 20);
    }

    public BooleanPrefField2 isBrowserAdCampaignsEnabled() {
        return createBooleanField("enableBrowserAdCampaigns", false);
    }

    public IntPrefField2 getLastEmojiNumberRowState() {
        // Stored under "setLastEmojiNumberRowState", so the key keeps the set prefix although the
        // getter does not.
        return createIntField("setLastEmojiNumberRowState", 0);
    }

    public BooleanPrefField2 isKeyboardDirectTextSharingEnabled() {
        return createBooleanField("enableKeyboardDirectTextSharing", true);
    }

    public BooleanPrefField2 isCharacterMappingTransliterationEnabled() {
        return createBooleanField("enableCharacterMappingTransliteration", false);
    }

    public StringPrefField2 getBrowserPackageName() {
        return createStringField("browserPackageName", "");
    }

    public StringPrefField2 getCurrentAppLocale() {
        // The app locale defaults to "en_IN", while the internationalization language defaults to
        // "en", so the two unset defaults are not the same string.
        return createStringField("currentAppLocale", "en_IN");
    }

    public BooleanPrefField2 isUserOnboarded() {
        return createBooleanField("isUserOnboarded", false);
    }

    public StringPrefField2 getLauncherAppPackages() {
        // The key is spelled "launcherAppPacakges"; any other spelling would be a different key
        // holding nothing.
        return createStringField("launcherAppPacakges", "");
    }

    public StringPrefField2 getAppStorePackages() {
        return createStringField("appStorePackages", "");
    }

    public StringPrefField2 getMaxSuggestionCount() {
        // The default is JSON text mapping "transliteration" to 4, "inscript" to 3 and "default"
        // to 3; it is kept as a string, so callers get the raw JSON and parse it themselves.
        return createStringField("maxSuggestionCount", "{\n        \"transliteration\": 4,\n        \"inscript\": 3,\n        \"default\": 3\n    }");
    }

    public IntPrefField2 getNoOfBigmojiSuggestion() {
        return createIntField("noOfBigmojiSuggestion", 10);
    }

    public StringPrefField2 getSuggestedAppsUrl() {
        return createStringField("suggestedAppsUrl", "");
    }

    public LongPrefField getDeviceStorageStatsUploadInterval() {
        return createLongField("deviceStorageStatsUploadInterval", 43200L);
    }

    public LongPrefField getLastTimeContactsWereSyncedSuccessfully() {
        return createLongField("lastTimeContactsWereSyncedSuccessfully", 0L);
    }

    public LongPrefField getContactStorageUploadInterval() {
        return createLongField("contactStorageUploadInterval", 172800L);
    }

    public StringPrefField2 getMergedLatinFileIds() {
        // The key "getMergedLatinFileId" keeps a get prefix and a singular name; the value is
        // comma-separated text, "1,6" when unset, and is not split here.
        return createStringField("getMergedLatinFileId", "1,6");
    }

    public StringPrefField2 getFeedbackAssistantSettings() {
        // The default JSON lists three feedbackOptions, each an optionId with its optionText, with
        // ids 1 to 3.
        return createStringField("feedbackAssistantSettings", "{\"feedbackOptions\":[{\"optionId\":1,\"optionText\":\"Keyboard is slow\"},{\"optionId\":2,\"optionText\":\"Keyboard looks bad\"},{\"optionId\":3,\"optionText\":\"Head is not clear\"}]}");
    }

    public FloatPrefField getRatioExpandContentKeyboardHeight() {
        // A float field, the only one in this class; 0.56f reads back until another ratio is
        // stored.
        return createFloatField("ratioExpandContentKeyboardHeight", 0.56f);
    }

    public BooleanPrefField2 isCameraSdkIntegrationEnabled() {
        return createBooleanField("enableCameraSDKIntegration", true);
    }

    public LongPrefField getLastUserDataStorageApiSuccessTimestamp() {
        return createLongField("lastUserDataStorageAPISuccessTimestamp", 0L);
    }

    public IntPrefField2 getUserDataStorageUploadInterval() {
        return createIntField("userDataStorageUploadInterval", 86400);
    }

    public IntPrefField2 getMaxGifRecordingLength() {
        return createIntField("maxGIFRecordingLength", 2000);
    }

    public IntPrefField2 getMaxVideoRecordingLength() {
        return createIntField("maxVideoRecordingLength", 3000);
    }

    public IntPrefField2 getDefaultKeyboardThemeId() {
        return createIntField("defaultKeyboardThemeId", AppConstants.defaultThemeId);
    }

    public BooleanPrefField2 isUserActivationApiSuccessful() {
        return createBooleanField("isUserActivationAPISuccessful", false);
    }

    public BooleanPrefField2 isKeyboardEducationPromptEnabled() {
        return createBooleanField("enableKeyboardEducationPrompt", true);
    }

    public BooleanPrefField2 isIntentPromptsEnabled() {
        return createBooleanField("enableIntentPrompts", false);
    }

    public LongPrefField getLastTimeIntentsWereSyncedSuccessfully() {
        return createLongField("lastTimeIntentsWereSyncedSuccessfully", 0L);
    }

    public LongPrefField getLastTimeIntentDefinitionsWereSyncedSuccessfully() {
        return createLongField("lastTimeIntentDefinitionsWereSyncedSuccessfully", 0L);
    }

    public LongPrefField getIntentsSyncInterval() {
        return createLongField("intentsSyncInterval", 86400L);
    }

    public LongPrefField getIntentDefinitionsSyncInterval() {
        return createLongField("intentDefinitionsSyncInterval", 86400L);
    }

    public StringPrefField2 getCampaignUrl() {
        return createStringField("CampaignUrl", "");
    }

    public StringPrefField2 getCampaignId() {
        return createStringField("CampaignId", "");
    }

    public BooleanPrefField2 isShareIconDefaultPage() {
        return createBooleanField("showShareIconDefaultPage", false);
    }

    public StringPrefField2 getLogoCampaignWebviewBottomImagePath() {
        return createStringField("logoCampaignWebviewBottomImagePath", "");
    }

    public StringPrefField2 getKeyboardTopBarIcon() {
        return createStringField("keyboardTopBarIcon", "");
    }

    public StringPrefField2 getCampaignIntentIcon() {
        return createStringField("campaignIntentIcon", "");
    }

    public StringPrefField2 getCampaignSpaceBarLightIcon() {
        return createStringField("campaignSpaceBarLightIcon", "");
    }

    public StringPrefField2 getUserId() {
        return createStringField("userId", "");
    }

    public StringPrefField2 getProximityId() {
        return createStringField("proximityId", "");
    }

    public StringPrefField2 getUserTimeZone() {
        return createStringField("userTimeZone", "");
    }

    public StringPrefField2 getAdvertisementId() {
        // The advertising id and the user agent are both stored under keys that begin with "get"
        // ("getAdvertisementID", "getUserAgent"), which the getter names drop.
        return createStringField("getAdvertisementID", "");
    }

    public BooleanPrefField2 isLimitAdTrackingEnabled() {
        return createBooleanField("isLimitAdTrackingEnabled", false);
    }

    public StringPrefField2 getUserAgent() {
        return createStringField("getUserAgent", "");
    }

    public BooleanPrefField2 isInContentNativeRecommendationsDisabled() {
        return createBooleanField("disableInContentNativeRecommendations", false);
    }

    public BooleanPrefField2 isCameraV2Enabled() {
        return createBooleanField("enableCameraV2", true);
    }

    public BooleanPrefField2 isAppNextSdkEnabled() {
        return createBooleanField("isAppNextSDKEnabled", false);
    }

    public StringPrefField2 getDefaultCustomThemeParameters() {
        // The default is JSON text for a whole custom theme, starting with themeId 10 and followed
        // by colours as hex strings, radii, gaps and an opacity; as with the other JSON defaults,
        // it is returned unparsed.
        return createStringField("defaultCustomThemeParameters", "{\n        \"themeId\": 10,\n        \"bobbleBar\": \"#4D000000\",\n        \"emojiRowBackgroundColor\": \"#00424242\",\n        \"enterKeyBorderRadius\": -1,\n        \"enterKeyCircleBackgroundColor\": \"#9863B4\",\n        \"feedbackBarPopupBackgroundColor\": \"#DBDBDB\",\n        \"functionalTextColor\": \"#FFFFFF\",\n        \"gestureFloatingPreviewColor\": \"#BDBDBD\",\n        \"gestureFloatingPreviewTextColor\": \"#FFFFFF\",\n        \"hintLabelColor\": \"#FFFFFF\",\n        \"hintLetterColor\": \"#FFFFFF\",\n        \"isLightTheme\": false,\n        \"keyBackgroundColor\": \"#33FFFFFF\",\n        \"keyBorderRadius\": 5,\n        \"keyPopUpPreviewBackgroundColor\": \"#CD263238\",\n        \"keyTextColor\": \"#FFFFFF\",\n        \"keyVerticalGap\": 4.127,\n        \"keyboardBackgroundColor\": \"#00FFFFFF\",\n        \"keyboardBackgroundOpacity\": 0.5,\n        \"moreSuggestionsButtonBackgroundColor\": \"#9863B4\",\n        \"moreSuggestionsPanelBackgroundColor\": \"#8b8a8a\",\n        \"showNonAlphaKeyBorder\": false,\n        \"suggestionsBarBackgroundColor\": \"#4D000000\",\n        \"suggestionsBarIconSelectedColor\": \"#FFFFFF\",\n        \"suggestionsBarPageIndicatorColor\": \"#000000\",\n        \"suggestionsColorAutoCorrect\": \"#FFFFFF\",\n        \"suggestionsColorSuggested\": \"#B3FFFFFF\",\n        \"suggestionsColorTypedWord\": \"#D9FFFFFF\",\n        \"suggestionsColorValidTypedWord\": \"#D9FFFFFF\",\n        \"swipeGestureTrailColor\": \"#BDBDBD\"\n    }");
    }

    public BooleanPrefField2 isCreateThemeBackgroundTaken() {
        // The key "isCreateThmeBackgroundTaken" lacks an e compared with the getter name and must
        // stay so to read values already saved.
        return createBooleanField("isCreateThmeBackgroundTaken", false);
    }

    public StringPrefField2 getCreateThemeImagePath() {
        return createStringField("createThemeImagePath", "");
    }

    public StringPrefField2 getCustomThemeImageOriginalPath() {
        return createStringField("customThemeImageOriginalPath", "");
    }

    public IntPrefField2 getAppVersion() {
        return createIntField("appVersion", 0);
    }

    public IntPrefField2 getParentAppVersion() {
        // Unlike appVersion, which defaults to 0, parentAppVersion defaults to -1, so the two
        // unset values differ.
        return createIntField("parentAppVersion", -1);
    }

    public LongPrefField getTimeOfFirstLaunch() {
        return createLongField("timeOfFirstLaunch", 0L);
    }

    public StringPrefField2 getGeoLocationLatitude() {
        // Latitude and longitude fall back to the text "unknown", while accuracy and the admin
        // fields fall back to "", so an emptiness check alone does not detect an unset coordinate.
        return createStringField("geoLocationLatitude", "unknown");
    }

    public StringPrefField2 getGeoLocationLongitude() {
        return createStringField("geoLocationLongitude", "unknown");
    }

    public StringPrefField2 getGeoLocationAccuracy() {
        return createStringField("geoLocationAccuracy", "");
    }

    public StringPrefField2 getGeoLocationAdmin1() {
        return createStringField("geoLocationAdmin1", "");
    }

    public StringPrefField2 getGeoipLocationAdmin1() {
        return createStringField("geoipLocationAdmin1", "");
    }

    public StringPrefField2 getGeoLocationAdmin2() {
        return createStringField("geoLocationAdmin2", "");
    }

    public StringPrefField2 getGeoipLocationAdmin2() {
        return createStringField("geoipLocationAdmin2", "");
    }

    public BooleanPrefField2 isExpandContentKeyboardHeightEnabled() {
        return createBooleanField("enableExpandContentKeyboardHeight", true);
    }

    public StringPrefField2 getLocationPermissionStatus() {
        return createStringField("locationPermissionStatus", "");
    }

    public IntPrefField2 getBannerPosition(ShareSource shareSource, String articleId) {
        // Builds the key from a prefix that ends in an underscore and a space, then articleId, "_"
        // and the ShareSource's string form. For example, articleId "quick_reply" with source S
        // gives "bannerPosition_ quick_reply_S". The space is part of the stored key.
        StringBuilder startBuilder = AppUtils.startBuilder("bannerPosition_ ");
        startBuilder.append(articleId);
        startBuilder.append("_");
        startBuilder.append(shareSource);
        // The default depends on articleId: "quick_reply" reads 5 until set, and any other id
        // reads 2. A null articleId throws NullPointerException at equals.
        return createIntField(startBuilder.toString(), articleId.equals("quick_reply") ? 5 : 2);
    }

    public IntPrefField2 getNativePosition(ShareSource shareSource, String articleId) {
        // Same shape as getBannerPosition, but the prefix "nativePosition_" has no space and the
        // default is 2 for every articleId; because the prefixes differ, the two methods never
        // produce the same key.
        StringBuilder sb = new StringBuilder();
        sb.append("nativePosition_");
        sb.append(articleId);
        sb.append("_");
        sb.append(shareSource);
        return createIntField(sb.toString(), 2);
    }

    public IntPrefField2 getDistribution(String campaignId, String subsource, String sourceId, ShareSource shareSource) {
        // Joins campaignId, "_distribution_", subsource, "_", sourceId, "_" and shareSource in
        // that order. For example, "c1", "s", "7" and source S give "c1_distribution_s_7_S", which
        // reads 0 until set. A null subsource, sourceId or shareSource is appended as the text
        // "null" rather than failing.
        StringBuilder startBuilder = AppUtils.startBuilder(campaignId);
        startBuilder.append("_distribution_");
        startBuilder.append(subsource);
        startBuilder.append("_");
        startBuilder.append(sourceId);
        startBuilder.append("_");
        startBuilder.append(shareSource);
        return createIntField(startBuilder.toString(), 0);
    }

    public StringPrefField2 secureThemeJson() {
        return createStringField("secureThemeJson", "");
    }

    public BooleanPrefField2 disableAutoDayNightTheme() {
        return createBooleanField("disableAutoDayNightTheme", false);
    }

    public BooleanPrefField2 canReplaceConfigWithCurrent() {
        return createBooleanField("canReplaceConfigWithCurrent", false);
    }

    public StringPrefField2 lightBackgroundImagePath() {
        return createStringField("lightBackgroundImagePath", "");
    }

    public StringPrefField2 darkBackgroundImagePath() {
        return createStringField("darkBackgroundImagePath", "");
    }

    public StringPrefField2 getWelcomeScreenBackground() {
        return createStringField("welcomeScreenBackground", "");
    }

    public BooleanPrefField2 adsRemoved() {
        return createBooleanField("adsRemoved", false);
    }

    public BooleanPrefField2 adsBlacklisted() {
        return createBooleanField("adsBlacklisted", false);
    }

    public BooleanPrefField2 personalizationScreenShown() {
        return createBooleanField("personalizationScreenShown", false);
    }

    public StringPrefField2 getSettingsChangeId() {
        return createStringField("settingsChangeId", "");
    }

    /**
     * A store of its own ("FirstTimePrefs"), so the once-per-key marks of
     * BobbleUtils.checkAndMarkFirstTime never share a key with the fields above.
     */
    public SharedPreferences getFirstTimePrefs() {
        return AppUtils.getSharedPreferences(BobbleApp.getInstance(), "FirstTimePrefs", Context.MODE_PRIVATE);
    }

    /** Whether committing a bullet text on a single-line field also sends an enter key. */
    public BooleanPrefField2 enterOnBulletCommit() {
        return createBooleanField("enterOnBulletCommit", false);
    }

    /** Text committed after a sticker share; the keyboard clears it once used. */
    public StringPrefField2 getStickerCaption() {
        return createStringField("stickerCaption", "");
    }

    /** The cap EmojiView hands to EmojiSuggestionManager, whose own default is 10. */
    public IntPrefField2 getMaxEmojiSuggestionCount() {
        return createIntField("maxEmojiSuggestionCount", 10);
    }

    public IntPrefField2 emojiSuggestionCount() {
        // Kept apart from the maxEmojiSuggestionCount cap above, with its own key and a default of
        // 4.
        return createIntField("emojiSuggestionCount", 4);
    }

    public IntPrefField2 recentEmojiCount() {
        return createIntField("recentEmojiCount", 0);
    }

    public String toJson(ABTests tests) {
        // Writes ABTests with the null-writing Gson, so fields set to null come out as JSON nulls;
        // text stored through getAbTestsJson is what getAbTests reads back.
        return nullSerializingGson.toJson(tests);
    }

    static {
        // Gson instance that also writes null fields
        GsonBuilder builder = new GsonBuilder();
        // serializeNulls must be set before create(), since a built Gson keeps the settings it was
        // made with.
        builder.serializeNulls();
        nullSerializingGson = builder.create();
    }
}
