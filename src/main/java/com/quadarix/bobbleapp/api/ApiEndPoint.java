/*
 * Holds the request URLs the app calls, as public static strings. Host URLs pass through at()
 * once, during class initialisation, and most endpoints are then built by appending a path to a
 * base field. Because of that, redirecting a base moves every field built from it. The
 * local.server.url property matters only at that moment: setting or changing it after the class
 * has initialised leaves every field as it was. Fields initialise in textual order, so a base must
 * sit above any field that uses it.
 */
package com.quadarix.bobbleapp.api;

/**
 * Each host below goes through {@link #at}, so the constants are set when this class loads. Paths
 * are joined by plain concatenation, so each suffix must start with a slash.
 */
public class ApiEndPoint {

    /**
     * With the system property {@code local.server.url} (e.g. {@code http://127.0.0.1:8080}) set
     * before this class loads, every host is replaced by that server and the path is kept; unset,
     * the URL stays as given.
     */
    public static String at(String url) {
        // Read on every call, but every caller here is a static field initialiser, so it is read
        // once per field while the class initialises and never again.
        String local = System.getProperty("local.server.url");
        return local == null ? url : local + url.replaceFirst("^https?://[^/]+", "");
    }

    /**
     * Log-host endpoints up here pass their full URL to at() directly rather than joining
     * LOG_BASE_URL, which is declared much further down; both routes apply the same host swap.
     */
    public static final String APP_LIST_NEW = at("https://log-api.service.example/v4/logs/UIAD");

    public static final String APP_DEBUG_DATA = at("https://log-api.service.example/v4/logs/appDebugData");

    public static final String ASSETS_URL = at("https://api.service.example/v4/resources/getAssetsUrl");

    /**
     * Its value comes from a method call, so neither this nor any field derived from it is a
     * compile-time constant. Other classes read it at run time, and the first access to any field
     * here triggers initialisation of the whole class, running every at() call.
     */
    private static final String BOBBLE_BASE_URL = at("https://api.service.example/v4");
    /**
     * Copies the reference after the private base is set, so the two always hold the same string.
     */
    public static final String BASE_URL = ApiEndPoint.BOBBLE_BASE_URL;
    /**
     * A reference qualified as ApiEndPoint.BOBBLE_BASE_URL compiles even above the base's
     * declaration, but there it would read null and build a URL starting with the text null. Keep
     * new fields below the base they use.
     */
    public static final String GET_USER_KEYBOARD_PREFERENCES = ApiEndPoint.BOBBLE_BASE_URL + "/users/getUserPreferences";
    public static final String CONTENT_MOVIE_GIF_SUGGESTIONS = ApiEndPoint.BOBBLE_BASE_URL + "/movieGifs/searchSuggestions";
    public static final String CONTENT_GIF_MOVIES_SEARCHED = ApiEndPoint.BOBBLE_BASE_URL + "/movieGifs";
    public static final String CONTENT_GIF_TREND = ApiEndPoint.BOBBLE_BASE_URL + "/gifs/trendingSearches";
    public static final String CONTENT_GIF_SUGGESTIONS = ApiEndPoint.BOBBLE_BASE_URL + "/gifs/searchSuggestions";
    public static final String CONTENT_GIF_SEARCHED = ApiEndPoint.BOBBLE_BASE_URL + "/gifs";
    public static final String CONTENT_GIF_MOVIE_TREND = ApiEndPoint.BOBBLE_BASE_URL + "/movieGifs/trendingSearches";
    /**
     * {category_id} is literal text in the string and nothing in this class fills it in, so it
     * must be replaced before the URL is used. Other fields use {id} or {categoryId}, so match the
     * exact name.
     */
    public static final String CONTENT_GIF_MOVIES_SEARCHED_BY_ID = ApiEndPoint.BOBBLE_BASE_URL + "/movieGifs/categories/{category_id}/gifs";
    public static final String FETCH_RECOMMENDATION_CONTENT = ApiEndPoint.BOBBLE_BASE_URL + "/bobbleContentSuggestions/getRecommendations";
    /**
     * Holds the same string as WEB_SUGGESTION_SEARCH.
     */
    public static final String CONTENT_WEB_VIEW_SEARCH = ApiEndPoint.BOBBLE_BASE_URL + "/websearch";
    public static final String HEARTBEAT = at("https://log-api.service.example/v4/logs/heartbeat");
    public static final String YEARLY_REVIEW_END_POINT = ApiEndPoint.BOBBLE_BASE_URL + "/users/yearlyKeyboardUsageStories";
    public static final String CONTENT_MOVIE_GIF_DEFAULT = ApiEndPoint.BOBBLE_BASE_URL + "/movieGifs/categories";
    public static final String GIF_DETAIL_PACK = ApiEndPoint.BOBBLE_BASE_URL + "/gifPacks/{id}/gifs";
    public static final String SINGLE_STICKER_PACK = ApiEndPoint.BOBBLE_BASE_URL + "/stickerCategories/pack";
    public static final String DEFAULT_GIF_PACK = ApiEndPoint.BOBBLE_BASE_URL + "/gifPacks/autoDownload";
    public static final String SINGLE_TEMPLATE = ApiEndPoint.BOBBLE_BASE_URL + "/templates/download";
    public static final String POST_STORE_BROWSER_HISTORY_DETAIL = ApiEndPoint.BOBBLE_BASE_URL + "/users/storeBrowseHistoryDetails";
    public static final String CONTENT_STICKER_SEARCHED = ApiEndPoint.BOBBLE_BASE_URL + "/stickers";
    public static final String CONTENT_STICKER_SUGGESTIONS = ApiEndPoint.BOBBLE_BASE_URL + "/stickers/searchSuggestions";
    public static final String CONTENT_STICKER_TREND = ApiEndPoint.BOBBLE_BASE_URL + "/stickers/trendingSearches";
    public static final String CONTENT_TRENDING_STICKER = ApiEndPoint.BOBBLE_BASE_URL + "/stickers/trending";
    public static final String BOBBLE_ANIMATION_PACK_RESOURCE = ApiEndPoint.BOBBLE_BASE_URL + "/bobbleAnimationPacks/{id}/download";
    public static final String STICKER_PACK_RESOURCE = ApiEndPoint.BOBBLE_BASE_URL + "/stickerCategories/{categoryId}/download";
    public static final String STICKER_PACK_DETAILS = ApiEndPoint.BOBBLE_BASE_URL + "/stickerPacks/{id}";
    public static final String GIF_PACK_DETAILS = ApiEndPoint.BOBBLE_BASE_URL + "/gifPacks/{id}";
    public static final String USERS_CONFIG = ApiEndPoint.BOBBLE_BASE_URL + "/users/getConfig";
    public static final String USER_GOOGLE_CONNECT = ApiEndPoint.BOBBLE_BASE_URL + "/users/googleConnect";
    public static final String NEW_STICKER_PACKS = ApiEndPoint.BOBBLE_BASE_URL + "/stickerCategories/newAdditions";
    public static final String NEW_STICKER_PACKS_NEW = ApiEndPoint.BOBBLE_BASE_URL + "/stickerPackStore";
    public static final String NEW_GIF_PACKS_NEW = ApiEndPoint.BOBBLE_BASE_URL + "/gifPackStore";
    public static final String CHECK_FOR_UPDATE_STICKER_PACK = ApiEndPoint.BOBBLE_BASE_URL + "/stickerCategories/checkForUpdates";
    public static final String DEFAULT_STICKER_PACK = ApiEndPoint.BOBBLE_BASE_URL + "/stickerPacks/autoDownload";
    public static final String CHECK_FOR_UPDATE_ANIMATION_PACK = ApiEndPoint.BOBBLE_BASE_URL + "/bobbleAnimationPacks/checkForUpdates";
    public static final String TEMPLATES = ApiEndPoint.BOBBLE_BASE_URL + "/templates/getList";
    public static final String STORE_TRENDING_SEARCHES = ApiEndPoint.BOBBLE_BASE_URL + "/stickerCategories/getTrendingSearches";
    public static final String GET_BOBBLE_APP_LANGUAGES_SUGGESTIONS = ApiEndPoint.BOBBLE_BASE_URL + "/bobbleKeyboardLanguages/languageSuggestions";
    public static final String STORE_CONTACTS = ApiEndPoint.BOBBLE_BASE_URL + "/users/storeContactDetails";
    public static final String GET_BOBBLE_KEYBOARD_LANGUAGES_LIST = ApiEndPoint.BOBBLE_BASE_URL + "/bobbleKeyboardLanguages";
    public static final String QUICK_SEARCH = ApiEndPoint.BOBBLE_BASE_URL + "/browserAdCampaigns";
    public static final String PUT_USER_KEYBOARD_PREFERENCES = ApiEndPoint.BOBBLE_BASE_URL + "/users/storeUserPreferences";
    /**
     * Each sports URL goes through at() on its own rather than being built from this base, so
     * changing SPORTS_BASE_URL does not move CRICKET_LIVE_SCORE or CRICKET_LIVE_SCORE_HTTP.
     */
    public static final String SPORTS_BASE_URL = at("https://sports-api.scores.example/v2");
    public static final String CRICKET_LIVE_SCORE = at("https://sports-api.scores.example/v2/cricket/livescore");
    public static final String POP_TEXT = ApiEndPoint.BOBBLE_BASE_URL + "/keyboardPopTextStyles";
    public static final String ONBOARDING_LAYOUT_SUGGESTIONS = ApiEndPoint.BOBBLE_BASE_URL + "/bobbleKeyboardLanguages/languageLayoutSuggestions";
    public static final String GIF_DETAIL_PACK_TRENDS = ApiEndPoint.BOBBLE_BASE_URL + "/gifPackStore/trends";
    public static final String INTENT_SETTINGS = ApiEndPoint.BOBBLE_BASE_URL + "/bobbleIntents/getSettings";
    public static final String REGISTER = ApiEndPoint.BOBBLE_BASE_URL + "/users/register";
    public static final String GENERATE_VERIFICATION_CODE = ApiEndPoint.BOBBLE_BASE_URL + "/users/generateVerificationCode";
    /**
     * VERIFY_USER, VERIFY_CODE and VERIFY_TRUE_CALLER_LOGIN all resolve to the same path, so
     * changing one path means checking the others.
     */
    public static final String VERIFY_USER = ApiEndPoint.BOBBLE_BASE_URL + "/users/verifyUser";
    public static final String VERIFY_CODE = ApiEndPoint.BOBBLE_BASE_URL + "/users/verifyUser";
    public static final String GET_LANGUAGES_INFO = ApiEndPoint.BOBBLE_BASE_URL + "/users/getLanguagesInfo";
    public static final String VERIFY_TRUE_CALLER_LOGIN = ApiEndPoint.BOBBLE_BASE_URL + "/users/verifyUser";
    public static final String FETCH_DYNAMIC_TAB_QUICKREPLY = ApiEndPoint.BOBBLE_BASE_URL + "/quickReplyCategories";
    public static final String FETCH_QUICKREPIES_FOR_SELECTED_TAB = ApiEndPoint.BOBBLE_BASE_URL + "/quickReplies";
    /**
     * Ends with a slash, unlike the other endpoints, so text appended to it must not start with
     * one.
     */
    public static final String FETCH_THEME_DETAIL = ApiEndPoint.BOBBLE_BASE_URL + "/bobbleKeyboardThemes/";
    public static final String FETCH_THEMES = ApiEndPoint.BOBBLE_BASE_URL + "/bobbleKeyboardThemes/getList";
    public static final String GENERATE_ACCESS_TOKEN = ApiEndPoint.BOBBLE_BASE_URL + "/users/generateAccessToken";
    public static final String GENERATE_CLIENT_ACCESS_TOKEN = ApiEndPoint.BOBBLE_BASE_URL + "/users/generateClientAccessToken";
    public static final String FEEDBACK = ApiEndPoint.BOBBLE_BASE_URL + "/users/feedback";
    public static final String CRICKET_LIVE_SCORE_HTTP = at("https://sports-api.scores.example/v2/cricket/instantScore");
    public static final String CONTENT_UPDATE_PROMPTS = ApiEndPoint.BOBBLE_BASE_URL + "/contentUpdatePrompts";
    public static final String GET_PROFILE_DETAILS = ApiEndPoint.BOBBLE_BASE_URL + "/users/getProfileDetails";
    public static final String UPDATE_PROFILE_IMAGE = ApiEndPoint.BOBBLE_BASE_URL + "/users/updateProfileImage";
    public static final String UPDATE_PROFILE_DETAILS = ApiEndPoint.BOBBLE_BASE_URL + "/users/updateProfileDetails";
    public static final String WEB_SUGGESTION_SEARCH = ApiEndPoint.BOBBLE_BASE_URL + "/websearch";
    public static final String SEND_CHARACTER_DOWNLOAD_NOTIFICATION = ApiEndPoint.BOBBLE_BASE_URL + "/users/sendCharacterDownloadNotification";
    public static final String GET_USER_CHARACTER = ApiEndPoint.BOBBLE_BASE_URL + "/users/getCharacters";
    public static final String SHARE_HEAD_TO_CONNECTION = ApiEndPoint.BOBBLE_BASE_URL + "/users/shareCharacter";
    public static final String GET_CONNECTIONS = ApiEndPoint.BOBBLE_BASE_URL + "/users/getConnections";
    public static final String GET_CONNECTION_CHARACTER_SUGGESTIONS = ApiEndPoint.BOBBLE_BASE_URL + "/users/getConnectionCharacterSuggestions";
    public static final String GET_CONNECTION_CHARACTER = ApiEndPoint.BOBBLE_BASE_URL + "/users/getConnectionCharacter";
    public static final String GET_INVITE_FRIEND_SUGGESTIONS = ApiEndPoint.BOBBLE_BASE_URL + "/users/getInviteFriendSuggestions";
    public static final String STORE_USER_CHARACTER = ApiEndPoint.BOBBLE_BASE_URL + "/users/storeCharacters";
    public static final String MISSING_EXPRESSIONS_WIGS = ApiEndPoint.BOBBLE_BASE_URL + "/stickerCategories/getExpressionsWigsInfo";
    public static final String POST_DEVICE_STORAGE_STATS = ApiEndPoint.BOBBLE_BASE_URL + "/logs/storeDeviceStorageStats";
    public static final String STORE_GCM = ApiEndPoint.BOBBLE_BASE_URL + "/users/storeGCM";
    /**
     * Given the same input as BOBBLE_BASE_URL, it resolves to the same string whether or not the
     * property is set.
     */
    private static final String CONTENT_BASE_URL = at("https://api.service.example/v4");


    /*
    the key board promo urls to fetch them from server
   * */
    public static final String APP_PROMOTIONAL_OFFERS = ApiEndPoint.BOBBLE_BASE_URL + "/appPromotionalOffers";
    public static final String KEYBOARD_PROMOTIONAL_OFFERS = ApiEndPoint.BOBBLE_BASE_URL + "/keyboardPromotionalOffers";


    /**
     * Declared here, so every log field below may be built on it. Log-host fields above this line
     * call at() themselves instead.
     */
    private static final String LOG_BASE_URL = at("https://log-api.service.example/v4");
    public static final String LOG_ACTIVATION = ApiEndPoint.LOG_BASE_URL + "/logs/activation";
    public static final String LOG_EVENTS = ApiEndPoint.LOG_BASE_URL + "/logs/events";
    public static final String LOG_SWIPE = ApiEndPoint.LOG_BASE_URL + "/logs/swipeV3";
    public static final String LOG_USER_DATA = ApiEndPoint.LOG_BASE_URL + "/logs/userData";
    public static final String LOG_ACID = ApiEndPoint.LOG_BASE_URL + "/logs/ACD";
    public static final String PLANETWORX_LOCATION_DATA = ApiEndPoint.LOG_BASE_URL + "/logs/ULD";
    public static final String PLANETWORX_GEOPOINT_DATA = ApiEndPoint.LOG_BASE_URL + "/logs/UGPD";
    public static final String PLANETWORX_WIFI_DATA = ApiEndPoint.LOG_BASE_URL + "/logs/UWFD";
    /**
     * Built on BOBBLE_BASE_URL, not LOG_BASE_URL, so it targets the main API host even though it
     * sits among the log endpoints.
     */
    public static final String LOG_PROXIMITY_INFO = ApiEndPoint.BOBBLE_BASE_URL + "/logs/storeProximityInfo";
    /**
     * Passed to at() whole rather than built on BOBBLIFICATION_BASE_URL, which is declared only
     * further down and carries no version path.
     */
    public static final String GET_SERVER_HEAD = at("https://face-api.service.example/api/v3/bobbleHead");
    public static final String GET_NN_GRABCUT_MASK = at("https://face-api.service.example/api/v2/mask");
    public static final String STORY_OF_THE_DAY_URL = ApiEndPoint.BOBBLE_BASE_URL + "/stories/featured";


    /**
     * Has no path, so with the property set at() returns the local server value alone, and
     * GET_FACIAL_POINTS becomes that value followed by /getFacialPoints.
     */
    private static final String BOBBLIFICATION_BASE_URL = at("https://face-api.service.example");
    /**
     * Built on LOG_BASE_URL, so it targets the log host, not the face host set just above.
     */
    public static final String STORE_FACE = ApiEndPoint.LOG_BASE_URL + "/bobblify/storeFace";
    public static final String GET_FACIAL_POINTS = ApiEndPoint.BOBBLIFICATION_BASE_URL + "/getFacialPoints";

    public static final String INTENT_DEFINITIONS = ApiEndPoint.BOBBLE_BASE_URL + "/bobbleIntents/getDefinitions";


    public static final String MERGED_DICT_REQUEST_URL = ApiEndPoint.BOBBLE_BASE_URL + "/bobbleKeyboardLanguages/getCombinedDictionary";
    public static final String STICKERS_INFO = ApiEndPoint.BOBBLE_BASE_URL + "/stickers/getInfo";

    public static final String STICKER_DETAIL_PACK_TRENDS = ApiEndPoint.BOBBLE_BASE_URL + "/stickerPackStore/trends";
    public static final String GET_USER_PERSONALISED_DICTIONARIES = ApiEndPoint.BOBBLE_BASE_URL + "/users/getUserDictionaries";

    public static final String GET_BUGGY_SUGGESTION = ApiEndPoint.BOBBLE_BASE_URL + "/bobbleBuggyContents/getSuggestions";
    public static final String GET_CONTENT_SUGGESTION = ApiEndPoint.BOBBLE_BASE_URL + "/bobbleContentSuggestions/getSuggestionsInfo";
    public static final String GET_GIF_TRANSLATED_INFO = ApiEndPoint.BOBBLE_BASE_URL + "/bobbleAnimationPacks/getTranslatedInfo";
    public static final String GET_TRANSLATED_INFO = ApiEndPoint.BOBBLE_BASE_URL + "/stickerCategories/getTranslatedInfo";
    public static final String STICKER_DETAIL_PACK = ApiEndPoint.BOBBLE_BASE_URL + "/stickerPacks/{id}/stickers";
    public static final String NEW_BOBBLE_ANIMATION_PACKS = ApiEndPoint.BOBBLE_BASE_URL + "/bobbleAnimationPacks/store";
    public static final String STICKER_PACKS_NEW_ADDITIONS_COUNT = ApiEndPoint.BOBBLE_BASE_URL + "/stickerCategories/newAdditionsCount";
    public static final String NATIVE_ADS_URL = ApiEndPoint.BOBBLE_BASE_URL+"/users/getInContentRecommendations";
    public static final String POST_STORE_USER_DICTIONARIES = ApiEndPoint.BOBBLE_BASE_URL + "/users/storeUserDictionaries";

    /*
    BLS surveys
    */
    public static final String BLS_SURVEYS = ApiEndPoint.BOBBLE_BASE_URL + "/blsSurveys";

    /*
    Emoji as sticker
    */
    public static final String EMOJI_AS_STICKER_DATA = ApiEndPoint.BOBBLE_BASE_URL + "/emojiStickers";

    /*
    KEYBOARD SHORTCUTS DATA
    */
    public static final String KEYBOARD_SHORTCUTS = ApiEndPoint.BOBBLE_BASE_URL + "/users/keyboardShortcuts";

    public static final String EMOJI_KEYWORD_MAPPING = ApiEndPoint.BOBBLE_BASE_URL + "/users/getEmojiKeywordMapping";
}
