/*
 * Holds the string names used as analytics event names, screen names and JSON payload keys, plus
 * two int values. ApplicationAnalytics uses sessionId and packageName from here as JSON keys.
 * Every field is public static and not final, so any code can reassign one, and every later reader
 * in the process sees the new value. Several fields hold the same text under different names, so
 * either name produces the same key or event string.
 */
package com.quadarix.bobbleapp.util;

public final class AnalyticsConstants {

    /**
     * Holds the same text as the field share further down, so the two names can be swapped without
     * changing what gets logged.
     */
    public static String shareKey = "share";
    public static String clickedStickerOnStickerSetting = "clicked_sticker_on_sticker_setting";
    public static String sharedGif = "shared_gif";
    public static String stickerSetting = "sticker_setting";
    public static String gifSetting = "gif_setting";

    /**
     * Download clicks are split by store type and by screen: these two are for the store screens,
     * and the next pair is for a pack's detail screen.
     */
    public static String clickedDownloadOnStickerStore = "clicked_download_on_sticker_store";
    public static String clickedDownloadOnGifStore = "clicked_download_on_gif_store";

    public static String clickedDownloadOnStickerPackDetail = "clicked_download_on_sticker_pack_detail";
    public static String clickedDownloadOnGifPackDetail = "clicked_download_on_gif_pack_detail";

    public static String stickerStore = "sticker_store";
    public static String gifStore = "gif_store";

    public static String stickerPackDetail = "sticker_pack_detail";
    public static String gifPackDetail = "gif_pack_detail";

    /**
     * Screen names separate the keyboard copy of a screen (kb_) from the in-app copy (app_).
     * contentSticker names the content kind rather than a screen.
     */
    public static String kbStickerScreen="kb_sticker_screen";
    public static String appStickerScreen="app_sticker_screen";
    public static String contentSticker="content_sticker";

    public static String stickerShared="sticker_shared";
    public static String stickerViewed="sticker_viewed";

    /**
     * These mirror the sticker screen and content names for GIFs, so each sticker string has a
     * gif_ counterpart.
     */
    public static String kbGifScreen="kb_gif_screen";
    public static String appGifScreen="app_gif_screen";
    public static String contentGif="content_gif";


    public static String gifShared="gif_shared";
    public static String gifViewed="gif_viewed";

    /**
     * Event names and payload keys for head actions: tapping a head, picking an option after the
     * tap, changing a head, and the attributes that describe the head involved.
     */
    public static String headTap="head_tap";
    public static String headTappedOptionSelected="head_tapped_option_selected";
    public static String changeHeadButton="change_head_button";
    public static String headChanged="head_changed";
    /**
     * This is the only key here in upper case, so the key written is "UUID", not "uuid".
     */
    public static String uuid="UUID";
    public static String headTypeGenerated="head_type_generated";
    public static String headId="head_id";
    public static String headSource="head_source";
    public static String headRelation="head_relation";
    public static String headSection="head_section";
    public static String nextAction="next_action";
    public static String editFrequency="edit_frequency";
    public static String actionType="action_type";

    public static String headGender="head_gender";
    public static String renderingTime = "rendering_time";
    public static String stickers = "stickers";
    public static String gifs = "gifs";
    public static String sharingPosition = "sharing_position";

    /**
     * The From keys describe the head before a change and the To keys the head after it. The To
     * set has no gender entry here; headGenderTo is declared later among the mixed keys.
     */
    public static String headTypeFrom="head_type_from";
    public static String headIdFrom="head_id_from";
    public static String headSourceFrom="head_source_from";
    public static String headRelationFrom="head_relation_from";
    public static String headSectionFrom="head_section_from";
    public static String actionTypeFrom="action_type_from";
    public static String headGenderFrom="head_gender_from";


    /**
     * Each To key matches a From key with the suffix changed, so a before/after payload can use
     * both sets side by side.
     */
    public static String headTypeTo="head_type_to";
    public static String headIdTo="head_id_to";
    public static String headSourceTo="head_source_to";
    public static String headRelationTo="head_relation_to";
    public static String headSectionTo="head_section_to";
    public static String actionTypeTo="action_type_to";

    public static String headUpdatedPromptDisplayed="head_updated_prompt_displayed";
    public static String headUpdatedPromptClicked="head_updated_prompt_clicked";

    public static String headsScreen="heads_screen";
    public static String headEditScreen="head_edit_screen";

    public static String kbSuggestionDrawer="kb_suggestion_drawer";
    public static String appSuggestionDrawer="app_suggestion_drawer";
    public static String kbEmojiSuggestion="kb_emoji_suggestion";
    public static String otfText="otf_text";

    /**
     * These are payload keys for shared or viewed content. They identify the item, its pack, the
     * session, the language, and the app package it went to.
     */
    public static String stickerId="sticker_id";
    public static String gifId="gif_id";
    public static String sessionId="session_id";
    public static String packId="pack_id";
    /**
     * Same text as packId, so both fields give the key "pack_id".
     */
    public static String packIdKey="pack_id";
    public static String locale="locale";
    public static String isRecent="is_recent";
    public static String isTranslated="is_translated";
    public static String translationLocale="translation_locale";
    public static String sharedAs="shared_as";
    public static String sharedPackage="shared_package";

    public static String viewedPackage="viewed_package";
    public static String packageName="package_name";
    public static String bobbleRelation="bobble_relation";

    public static String bobbleCategoryId="bobble_category_id";
    public static String mascotId="mascot_id";
    public static String characterId="character_id";
    public static String headType="head_type";
    public static String createdAt="created_at";

    public static String socialMediaProfileLinkClicked = "social_media_profile_link_clicked";
    public static String appKbSettings = "app_kb_settings";
    public static String profile = "profile";
    public static String kbMyExpressionStats = "kb_my_expression_stats";
    public static String appMyExpressionStats = "app_my_expression_stats";
    public static String socialMediaPlatforms = "social_media_platforms";
    public static String socialMediaPlatform = "social_media_platform";
    /**
     * Completes the To set that begins with headTypeTo. It is the To counterpart of
     * headGenderFrom.
     */
    public static String headGenderTo = "head_gender_to";
    public static String user = "user";
    public static String mascot = "mascot";
    public static String unknown = "unknown";
    public static String sticker = "sticker";
    public static String photo = "photo";
    public static String gif = "gif";
    public static String image = "image";
    /**
     * These keys record the outcome of a network request: its HTTP status, error code, request id
     * and elapsed time.
     */
    public static String requestHttpStatus = "request_http_status";
    public static String errorCode = "error_code";
    public static String requestId = "request_id";
    public static String timeTaken = "time_taken";
    public static String desiredBobbleType = "desired_bobble_type";
    public static String currentBobbleType = "current_bobble_type";
    public static String gender = "gender";
    /**
     * Same text as kbEmojiSuggestion, so both fields give "kb_emoji_suggestion".
     */
    public static String kbEmojiSuggestionKey = "kb_emoji_suggestion";
    /**
     * Options offered for a head, from making it the default through to sharing it.
     */
    public static String setAsDefault = "set_as_default";
    public static String editHead = "edit_head";
    public static String delete = "delete";
    public static String editName = "edit_name";
    public static String editRelation = "edit_relation";
    public static String shareToApp = "share_to_app";
    public static String shareToConnection = "share_to_connection";
    /**
     * Same text as editHead, so the two names can be used interchangeably.
     */
    public static String editHeadAction = "edit_head";
    public static String destinationUrl = "destination_url";
    public static String socialMediaProfileLinkDisplayed = "social_media_profile_link_displayed";

    /**
     * Generic event envelope keys: the type and action, the previous and current screen, a status,
     * and five numbered free-form data slots.
     */
    public static String eventType = "event_type";
    public static String eventAction = "event_action";
    public static String screenPrevious = "screen_previous";
    public static String screenAt = "screen_at";
    public static String status = "status";
    public static String data1 = "data1";
    public static String data2 = "data2";
    public static String data3 = "data3";
    public static String data4 = "data4";
    public static String data5 = "data5";
    /**
     * Short one-word strings. share has the same text as shareKey, and content has the same text
     * as contentKey.
     */
    public static String feature = "feature";
    public static String setting = "setting";
    public static String content = "content";
    public static String typing = "typing";
    public static String session = "session";
    public static String share = "share";
    public static String acquisition = "acquisition";

    /**
     * one and counter1 are ints, not strings. Because they are static and not final, a write by
     * any caller changes the value that every other reader sees.
     */
    public static int one = 1;
    /**
     * Same text as content.
     */
    public static String contentKey = "content";

    /**
     * Unlike the snake_case strings around it, this value is the camelCase text "screenName".
     */
    public static String screenName = "screenName";
    public static String clickedContent = "clicked_content";
    public static int counter1 = 0;

    public static String kbHome = "kb_home";

    /**
     * The red dot marks a sticker pack with new content; tapping it logs these.
     */
    public static String ACTION_RED_DOT_CLICKED = "red_dot_clicked";
    /**
     * Holds the same text as ACTION_RED_DOT_CLICKED, so the event name and the action name of that
     * log entry match.
     */
    public static String EVENT_RED_DOT_CLICKED = "red_dot_clicked";
    public static String LABEL_STICKER_PACK = "sticker_pack";

}
