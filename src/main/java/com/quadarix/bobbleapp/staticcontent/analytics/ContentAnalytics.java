/*
 * Builds and sends analytics events for the keyboard's sticker and GIF content: pack views, icon
 * and banner clicks, store actions, settings clicks, shares, deletions and search suggestions. All
 * state is static and shared across calls. Most methods put properties into a JSONObject and pass
 * it to EventLogger2 at once. Item views are deferred instead: the add methods collect entries in
 * sets, the pack-viewed and icon-clicked methods record pack ids, and the two flush methods send
 * only the entries that match those ids, in batches of ten, and then clear the sets. Callers are
 * expected to call setCurrentMode first, and to call a set*PreviousScreen method before the
 * matching pack-viewed call; the share methods flush pending views before logging the share.
 */
package com.quadarix.bobbleapp.staticcontent.analytics;

import com.zenrania.headcreation.model.HeadModel;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.roomDB.BobbleRoomDB;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.staticcontent.contentDialog.CommonSearchDialog;
import com.quadarix.bobbleapp.staticcontent.gifs.model.GifPackDownloadModel;
import com.quadarix.bobbleapp.staticcontent.stickers.model.StickerPackDownloadModel;
import com.quadarix.bobbleapp.util.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentAnalytics {

    /**
     * Compared with currentMode: flushViewedGifs needs GIF_MODE (1), while flushViewedStickers,
     * trackGifPackIconClicked and trackGifPackClickedInSettings need STICKER_MODE (2).
     */
    public static int STICKER_MODE = 2;
    public static int GIF_MODE = 1;
    /**
     * Reported as screen_previous by the next trackStickerPackViewed; it stays empty until
     * setStickerPreviousScreen runs.
     */
    private static String stickerPreviousScreen = "";
    /**
     * Reported as screen_previous by the next trackGifPackViewed; it stays empty until
     * setGifPreviousScreen runs.
     */
    private static String gifPreviousScreen = "";
    /**
     * Armed by setGifPreviousScreen and disarmed by the next trackGifPackViewed, so each arming
     * yields at most one gif_pack_viewed event from that method.
     */
    private static boolean gifViewPending = false;
    /**
     * Armed by setStickerPreviousScreen and disarmed by the next trackStickerPackViewed, so each
     * arming yields at most one sticker_pack_viewed event from that method.
     */
    private static boolean stickerViewPending = false;
    /**
     * Written only by markStoreOpened and markStoreClosed and read only through isStoreOpened.
     */
    private static boolean storeOpen = false;


    /**
     * Defaults to 0, which matches neither mode, so until setCurrentMode runs both flush methods
     * return at once and the mode-guarded trackers log nothing.
     */
    private static int currentMode;
    /**
     * Sent as "flow" in every viewed and shared event; it is null until setFlow is called.
     */
    private static String flow;

    /**
     * Filled by addViewedSticker and drained by flushViewedStickers, which sends its entries as
     * gif_viewed events; repeated entries collapse only as far as HeadEntry's equals and hashCode
     * allow.
     */
    private static final HashSet<HeadEntry> viewedStickers = new HashSet<>();
    /**
     * Filled by addViewedGif and drained by flushViewedGifs, which sends its entries as
     * sticker_viewed events.
     */
    private static final HashSet<HeadEntry> viewedGifs = new HashSet<>();
    /**
     * Head ids added through addShownGifId; flushViewedGifs skips an unlocked entry unless its
     * headId is in this set.
     */
    private static final HashSet<Integer> shownGifIds = new HashSet<>();
    /**
     * Set only by setStickerPreviousScreen and cleared by flushViewedGifs(true); while it is
     * false, flushViewedGifs discards what it has collected without sending anything.
     */
    private static boolean previousScreenSet = false;

    /**
     * Pack ids recorded by trackGifPackIconClicked and trackGifPackViewed; flushViewedStickers
     * keeps only entries whose pack matches one of them, then clears the set.
     */
    private static final HashSet<Long> viewedGifPackIds = new HashSet<>();
    /**
     * Pack ids recorded by trackStickerPackViewed and trackStickerPackIconClicked; flushViewedGifs
     * matches its entries against them, then clears the set.
     */
    private static final HashSet<Long> viewedStickerPackIds = new HashSet<>();


    /**
     * Arms the next trackStickerPackViewed and also enables flushViewedGifs to send, so call it
     * before the pack view and before the flush.
     */
    public static void setStickerPreviousScreen(String previousScreen) {
        previousScreenSet = true;
        stickerPreviousScreen = previousScreen;
        stickerViewPending = true;
    }

    /**
     * Arms only the next trackGifPackViewed; unlike the sticker setter, it leaves
     * previousScreenSet untouched.
     */
    public static void setGifPreviousScreen(String previousScreen) {
        gifViewPending = true;
        gifPreviousScreen = previousScreen;
    }

    /**
     * The event type is empty; any exception is printed and not rethrown, so the caller never sees
     * a failure.
     */
    public static void trackGifPackDeleted(int packId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("pack_id", packId);
            properties.put("package_name", BobbleKeyboard.packageName);
            EventLogger2.getInstance().logEvent2("gif_screen", "", "gif_pack_deleted", properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the key "package" rather than "package_name"; if building the properties throws,
     * including in the locale lookup, the exception is printed and no event is sent.
     */
    public static void trackGifOtfTabClosed(String otf) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("otf_tab_name", otf);
            properties.put("package", BobbleKeyboard.packageName);
            properties.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
            EventLogger2.getInstance().logEvent2("gif_screen", "feature", "otf_tab_closed", properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFlow(String localFlow) {
        flow = localFlow;
    }

    public static void markStoreClosed() {
        storeOpen = false;
    }

    /**
     * Logs two events for one tap: gif_pack_icon_clicked, then gif_pack_viewed with
     * screen_previous fixed to "gif_screen". Neither depends on gifViewPending.
     */
    public static void trackGifPackIconClicked(String otf, long packId) {
        if (currentMode != STICKER_MODE)
            return;
        JSONObject properties = new JSONObject();
        try {
            properties.put("pack_id", packId);
            properties.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
            properties.put("package_name", BobbleKeyboard.packageName);
            EventLogger2.getInstance().logEvent2("gif_screen", "feature", "gif_pack_icon_clicked", properties.toString());

            JSONObject viewedProperties = new JSONObject();
            viewedProperties.put("pack_id", packId);
            viewedProperties.put("screen_previous", "gif_screen");
            viewedProperties.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
            viewedProperties.put("otf_text", otf);
            viewedProperties.put("package_name", BobbleKeyboard.packageName);

            // The last-visited update is scheduled on RxJava's io scheduler, and subscribe() with
            // no arguments ignores its result, so logging goes on without waiting for the
            // database.
            BobbleRoomDB.getDatabase().getGifPackDownloadDao().updateLastVisited(packId, System.currentTimeMillis())
                    .subscribeOn(Schedulers.io()).subscribe();

            EventLogger2.getInstance().logEvent2("gif_screen", "feature", "gif_pack_viewed", viewedProperties.toString());
            // Recording the pack here lets flushViewedStickers send entries that belong to this
            // pack.
            viewedGifPackIds.add(packId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing unless setStickerPreviousScreen armed it. It logs one sticker_pack_viewed
     * event, stamps the pack's last-visited time and records the pack id.
     */
    public static void trackStickerPackViewed(String otf, long packId, int stickerMode) {
        if (stickerViewPending) {
            JSONObject properties = new JSONObject();
            try {
                // With stickerMode 1 the event reports pack_id -2, but the database update and
                // viewedStickerPackIds still use the real id; for example, packId 7 logs -2 and
                // records 7.
                if (stickerMode == 1)
                    properties.put("pack_id", -2);
                else
                    properties.put("pack_id", packId);
                properties.put("screen_previous", stickerPreviousScreen);
                properties.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
                properties.put("otf_text", otf);
                properties.put("package_name", BobbleKeyboard.packageName);
                BobbleRoomDB.getDatabase().getStickerPackDownloadDao().updateLastVisited(packId, System.currentTimeMillis())
                        .subscribeOn(Schedulers.io()).subscribe();
                EventLogger2.getInstance().logEvent2("sticker_screen", "feature", "sticker_pack_viewed", properties.toString());
                viewedStickerPackIds.add(packId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This sits outside the try, so an exception while logging still disarms the flag and
            // a retry needs a new setStickerPreviousScreen.
            stickerViewPending = false;
        }
    }

    /**
     * Same as the GIF tab-closed event apart from the screen name.
     */
    public static void trackStickerOtfTabClosed(String otf) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("otf_tab_name", otf);
            properties.put("package", BobbleKeyboard.packageName);
            properties.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
            EventLogger2.getInstance().logEvent2("sticker_screen", "feature", "otf_tab_closed", properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isStoreOpened() {
        return storeOpen;
    }

    public static void markStoreOpened() {
        storeOpen = true;
    }

    /**
     * Mirrors trackStickerPackViewed, with two differences: gifMode 1 reports pack_id -2, and the
     * database stamp runs only when doUpdate is true. The real packId is always added to
     * viewedGifPackIds.
     */
    public static void trackGifPackViewed(String otf, long packId, boolean doUpdate, int gifMode) {
        if (gifViewPending) {
            JSONObject properties = new JSONObject();
            try {
                if (gifMode == 1)
                    properties.put("pack_id", -2);
                else
                    properties.put("pack_id", packId);
                properties.put("screen_previous", gifPreviousScreen);
                properties.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
                properties.put("otf_text", otf);
                properties.put("package_name", BobbleKeyboard.packageName);
                if (doUpdate)
                    BobbleRoomDB.getDatabase().getGifPackDownloadDao().updateLastVisited(packId, System.currentTimeMillis())
                            .subscribeOn(Schedulers.io()).subscribe();
                EventLogger2.getInstance().logEvent2("gif_screen", "feature", "gif_pack_viewed", properties.toString());
                viewedGifPackIds.add(packId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is outside the try, so a failed event still consumes the pending view.
            gifViewPending = false;
        }
    }

    /**
     * Index 0 maps to pack -1, and index n maps to list element n-1; for example, index 3 reads
     * get(2) when the list has at least 3 items.
     */
    public static void trackGifPackClickedInSettings(int index, List<GifPackDownloadModel> gifPackDownloadModels) {
        if (currentMode != STICKER_MODE)
            return;
        JSONObject properties = new JSONObject();
        try {
            if (index == 0)
                properties.put("pack", -1);
            else if (gifPackDownloadModels != null) {
                // A null list or an out-of-range index leaves "pack" unset, but the event is still
                // logged with only session_id.
                if (gifPackDownloadModels.size() > index - 1 && index - 1 >= 0) {
                    GifPackDownloadModel gifPackDownloadModel = gifPackDownloadModels.get(index - 1);
                    properties.put("pack", gifPackDownloadModel.getPackId());
                }
            }
            properties.put("session_id", BobbleKeyboard.sUniqueSessionId);
            // Goes through the legacy logger with a fixed value of 1 and the properties as a
            // string.
            EventLogger2.getInstance().logEventLegacy("content", "clicked_gif_pack_on_gif_setting", "", "gif_setting", 1,
                    properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues an entry for flushViewedGifs; nothing is sent until that flush runs in GIF_MODE.
     */
    public static void addViewedGif(HeadEntry headEntry) {
        viewedGifs.add(headEntry);
    }

    /**
     * Used through sendGifsViewed, so these fields describe the entries drained by
     * flushViewedGifs. The position field is sent as pack_id, and locked is sent as is_recent 1 or
     * 0.
     */
    private static void putGifFields(HeadEntry he, JSONObject jo) throws JSONException {
        jo.put("gif_id", he.headId);
        jo.put("pack_id", he.position);
        jo.put("is_recent", he.locked ? 1 : 0);
        jo.put("otf_text", he.name);
    }

    /**
     * Sends the collected viewedGifs entries as sticker_viewed batches. When the mode does not
     * match or the set is empty, it returns without clearing anything, so ids keep piling up until
     * a matching flush.
     */
    public static void flushViewedGifs(boolean visibilityChange) {
        if (currentMode != GIF_MODE)
            return;
        if (viewedGifs.size() == 0)
            return;
        // Without a previous screen, the collected entries, pack ids and shown ids are all dropped
        // unsent.
        if (!previousScreenSet) {
            viewedGifs.clear();
            viewedStickerPackIds.clear();
            shownGifIds.clear();
            return;
        }
        // After a visibility change, this flush still sends, but the next one discards its data
        // until setStickerPreviousScreen runs again.
        if (visibilityChange)
            previousScreenSet = false;
        ArrayList<HeadEntry> flushList = new ArrayList<>();
        for (HeadEntry sticker : viewedGifs) {
            // An unlocked entry is sent only if its head id was reported through addShownGifId;
            // locked entries skip this check.
            if(!shownGifIds.contains(sticker.headId) && !sticker.locked){
                continue;
            }
            //Recent or a tapped sticker pack
            if ((!viewedStickerPackIds.contains((long) sticker.position) || sticker.locked)
                    && !(sticker.locked && viewedStickerPackIds.contains(-1L))
                    && !(sticker.position < 0 && viewedStickerPackIds.contains(-2L))) {
                // An entry survives this check if it is unlocked and its pack id was recorded, if
                // it is locked and -1 was recorded, or if its position is negative and -2 was
                // recorded. For example, an unlocked entry in pack 5 passes when the set holds 5,
                // and a locked one passes only when it holds -1.
                continue;
            }
            // Events are sent in batches of at most 10 entries
            if (flushList.size() >= 10) {
                // The send happens before adding, when the list already holds 10; 23 matching
                // entries therefore go out as batches of 10, 10 and 3.
                sendStickersViewed(flushList);
                flushList.clear();
            }
            flushList.add(sticker);
        }
        if (flushList.size() > 0) {
            sendStickersViewed(flushList);
        }
        // The sets are cleared even when no entry matched, so pack ids recorded before this flush
        // do not carry over to later views.
        viewedStickerPackIds.clear();
        viewedGifs.clear();
        shownGifIds.clear();
    }

    /**
     * Has no mode guard. It logs an icon click and a sticker_pack_viewed event with
     * screen_previous "sticker_screen", stamps last-visited and records the pack for
     * flushViewedGifs.
     */
    public static void trackStickerPackIconClicked(String otf, long packId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("pack_id", packId);
            properties.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
            properties.put("package_name", BobbleKeyboard.packageName);
            EventLogger2.getInstance().logEvent2("sticker_screen", "feature", "sticker_pack_icon_clicked", properties.toString());

            JSONObject viewedProperties = new JSONObject();
            viewedProperties.put("pack_id", packId);
            viewedProperties.put("screen_previous", "sticker_screen");
            viewedProperties.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
            viewedProperties.put("otf_text", otf);
            viewedProperties.put("package_name", BobbleKeyboard.packageName);
            EventLogger2.getInstance().logEvent2("sticker_screen", "feature", "sticker_pack_viewed", viewedProperties.toString());

            BobbleRoomDB.getDatabase().getStickerPackDownloadDao().updateLastVisited(packId, System.currentTimeMillis())
                    .subscribeOn(Schedulers.io()).subscribe();

            viewedStickerPackIds.add(packId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one sticker_viewed event whose "stickers" array holds one object per entry, filled by
     * putStickerFields.
     */
    private static void sendStickersViewed(List<HeadEntry> stickers) {
        EventLogger2.newEventBuilder()
                .setScreenName("kb_sticker_screen")
                .setEventName("sticker_viewed")
                .setEventType("feature")
                .putJsonValue("session_id", BobbleKeyboard.sUniqueSessionId)
                .putJsonValue("viewed_package", BobbleKeyboard.packageName)
                .putJsonValue("flow", flow)
                .putJsonArray("stickers", stickers, (he, jo) -> putStickerFields(he, jo))
                .buildAndSend();
    }

    /**
     * Widens the int id to long and reuses trackGifPackIconClicked, so the same mode guard and
     * both events apply.
     */
    public static void trackGifPackIconTapped(String otf, int gifPackDownloadModel) {
        trackGifPackIconClicked(otf, gifPackDownloadModel);
    }

    /**
     * The argument is sent under the key "pack" as given.
     */
    public static void trackStickerPackDetailLanded(long position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pack", position);
            jsonObject.put("session_id", BobbleKeyboard.sUniqueSessionId);
            EventLogger2.getInstance().logEventLegacy("content", "landed_on_sticker_pack_detail", "sticker_store", "sticker_pack_detail", 1,
                    jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same index mapping as the GIF settings click (0 gives -1, n gives element n-1), but
     * it sends the model's getIds() value, has no mode guard and adds no session_id.
     */
    public static void trackStickerPackClickedInSettings(int index, List<StickerPackDownloadModel> stickerPackDownloadModels) {
        JSONObject properties = new JSONObject();
        try {
            if (index == 0)
                properties.put("pack", -1);
            else if (stickerPackDownloadModels != null) {
                if (stickerPackDownloadModels.size() > index - 1 && index - 1 >= 0) {

                    StickerPackDownloadModel stickerPackDownloadModel = stickerPackDownloadModels.get(index - 1);

                    properties.put("pack", stickerPackDownloadModel.getIds());
                }
            }
            EventLogger2.getInstance().logEventLegacy("content", "clicked_sticker_pack_on_sticker_setting", "", "sticker_setting", 1,
                    properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event type is empty; any exception is printed and swallowed.
     */
    public static void trackStickerPackDeleted(int packId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("pack_id", packId);
            properties.put("package_name", BobbleKeyboard.packageName);
            EventLogger2.getInstance().logEvent2("sticker_screen", "", "sticker_pack_deleted", properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the value that both flush methods and the mode-guarded GIF trackers compare against.
     */
    public static void setCurrentMode(int mode) {
        currentMode = mode;
    }

    /**
     * Queues an entry for flushViewedStickers, which sends it only in STICKER_MODE and only if its
     * pack was recorded in viewedGifPackIds.
     */
    public static void addViewedSticker(HeadEntry headEntry) {
        viewedStickers.add(headEntry);
    }

    /**
     * Catches only JSONException, and the log call sits outside the try, so the event is sent even
     * if adding a property failed. text and text_source are added only when both are non-null.
     */
    public static void trackGifPackBannerClicked(Integer packId, String origin, String entityType) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("pack_id", packId);
            if (origin != null && entityType != null) {
                properties.put("text", origin);
                properties.put("text_source", entityType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventLogger2.getInstance().logEvent2("gif_pack_store_screen", "", "gif_pack_banner_clicked", properties.toString());
    }

    /**
     * Uses the same pack-id filter and batching as flushViewedGifs, but has no previousScreenSet
     * or shown-id checks. It sends gif_viewed events built from viewedStickers.
     */
    public static void flushViewedStickers(boolean visibilityChange) {
        if (currentMode != STICKER_MODE)
            return;
        if (viewedStickers.size() == 0)
            return;
        ArrayList<HeadEntry> flushList = new ArrayList<>();
        for (HeadEntry sticker : viewedStickers) {
            //HeadEntry position is the pack id
            //Recent or a tapped gif pack
            if ((!viewedGifPackIds.contains((long) sticker.position) || sticker.locked)
                    && !(sticker.locked && viewedGifPackIds.contains(-1L))
                    && !(sticker.position < 0 && viewedGifPackIds.contains(-2L))) {
                // An entry is kept if it is unlocked and its position is a recorded GIF pack id,
                // if it is locked and -1 is recorded, or if its position is negative and -2 is
                // recorded.
                continue;
            }
            // Events are sent in batches of at most 10 entries
            if (flushList.size() >= 10) {
                // Flushes a full batch of 10 before adding the next entry, so at most 10 entries
                // go into one event.
                sendGifsViewed(flushList);
                flushList.clear();
            }
            flushList.add(sticker);
        }
        if (flushList.size() > 0) {
            sendGifsViewed(flushList);
        }
        // Both sets are cleared whether or not anything was sent.
        viewedGifPackIds.clear();
        viewedStickers.clear();
    }

    /**
     * Failures go to DebugLog.logException rather than printStackTrace.
     */
    public static void trackStickerPackStoreIconClicked() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("package_name", BobbleKeyboard.packageName);
            EventLogger2.getInstance().logEvent2("sticker_screen", "", "sticker_pack_store_icon_clicked", properties.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * text and text_source are sent only when both origin and entityType are non-null.
     */
    public static void trackGifPackBannerDisplayed(int packId, String origin, String entityType) {
        try {
            JSONObject properties = new JSONObject();
            if (origin != null && entityType != null) {
                properties.put("text", origin);
                properties.put("text_source", entityType);
            }
            properties.put("pack_id", packId);
            EventLogger2.getInstance().logEvent2("gif_pack_store_screen", "", "gif_pack_banner_displayed", properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one gif_viewed event whose "gifs" array holds one object per entry, filled by
     * putGifFields.
     */
    private static void sendGifsViewed(List<HeadEntry> gifPacks) {
        EventLogger2.newEventBuilder()
                .setScreenName("kb_gif_screen")
                .setEventName("gif_viewed")
                .setEventType("feature")
                .putJsonValue("session_id", BobbleKeyboard.sUniqueSessionId)
                .putJsonValue("viewed_package", BobbleKeyboard.packageName)
                .putJsonValue("flow", flow)
                .putJsonArray("gifs", gifPacks, (he, jo) -> putGifFields(he, jo))
                .buildAndSend();
    }

    public static void trackGifPackSearched(String otf, String entityType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("text", otf);
            properties.put("text_source", entityType);
            EventLogger2.getInstance().logEvent2("gif_pack_store_screen", "", "gif_pack_searched", properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen name comes from isFromStore: the store screen when true, and the pack detail
     * screen otherwise.
     */
    public static void trackGifPackDownloaded(boolean isFromStore, int packId, String origin, String entityType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("pack_id", packId);
            if (origin != null && entityType != null) {
                properties.put("text", origin);
                properties.put("text_source", entityType);
            }
            EventLogger2.getInstance().logEvent2(isFromStore ? "gif_pack_store_screen" : "gif_pack_detail_screen",
                    "", "gif_pack_downloaded",
                    properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the head fields only when headModel is non-null. rendering_time is written in every
     * case, taken from the entry's timestamp.
     */
    private static void putStickerFields(HeadEntry he, JSONObject jo) throws JSONException {
        jo.put("sticker_id", he.headId);
        jo.put("pack_id", he.position);
        jo.put("is_recent", he.locked ? 1 : 0);
        jo.put("otf_text", he.name);
        HeadModel headModel = he.headModel;
        if (headModel != null) {
            jo.put("head_type", headModel.getBobbleType());
            // A head source of 1 is reported as "mascot" without a relation; any other value is
            // reported as "user" along with getRelation().
            if (he.headModel.getHeadSource() == 1) {
                jo.put("head_source", "mascot");
            } else {
                jo.put("head_source", "user");
                jo.put("head_relation", he.headModel.getRelation());
            }
            jo.put("head_id", he.headModel.getServerId());
            jo.put("head_gender", he.headModel.getGender());
        }
        jo.put("rendering_time", he.timestamp);
    }

    /**
     * Flushes viewedGifs first, so sticker_viewed batches are sent ahead of the share event, but
     * only when the mode is GIF_MODE.
     */
    public static void trackStickerShared(String otf, Integer headId, Integer position, int locked, boolean shareAsSticker, HeadModel headModel) {
        flushViewedGifs(false);
        EventLogger2.EventBuilder eventBuilder = EventLogger2.newEventBuilder()
                .setScreenName("kb_sticker_screen")
                .setEventName("sticker_shared")
                .putJsonValue("session_id", BobbleKeyboard.sUniqueSessionId)
                .putJsonValue("otf_text", otf)
                .putJsonValue("sticker_id", headId)
                .putJsonValue("pack_id", position)
                .putJsonValue("is_recent", locked)
                .putJsonValue("shared_as", shareAsSticker ? "sticker" : "image")
                .putJsonValue("shared_package", BobbleKeyboard.packageName)
                .putJsonValue("flow", flow);
        // Head attributes are added only when a HeadModel is given; otherwise the event carries
        // only the sticker and pack fields.
        if (headModel != null) {
            EventLogger2.EventBuilder headBuilder = eventBuilder
                    .putJsonValue("head_type", headModel.getBobbleType())
                    .putJsonValue("head_gender", headModel.getGender())
                    .putJsonValue("head_id", headModel.getServerId())
                    .putJsonValue("head_source", headModel.getHeadSource() == 1 ? "mascot" : "user");
            if (headModel.getHeadSource() == 1) {
                eventBuilder = headBuilder.putJsonValue("head_source", "mascot");
            } else {
                eventBuilder = headBuilder
                        .putJsonValue("head_source", "user")
                        .putJsonValue("head_relation", headModel.getRelation());
            }
        }
        eventBuilder.buildAndSend();
    }

    /**
     * Same shape as the GIF banner click: the event is sent even if a JSONException interrupted
     * the property building.
     */
    public static void trackStickerPackBannerClicked(Integer packId, String origin, String entityType) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("pack_id", packId);
            if (origin != null && entityType != null) {
                properties.put("text", origin);
                properties.put("text_source", entityType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventLogger2.getInstance().logEvent2("sticker_pack_store_screen", "", "sticker_pack_banner_clicked", properties.toString());
    }

    /**
     * Flushes viewedStickers first, so any gif_viewed batches are sent before the share event, and
     * only in STICKER_MODE.
     */
    public static void trackGifShared(String otf, int headId, Integer position, int locked, boolean shareAsGif) {
        flushViewedStickers(false);
        EventLogger2.newEventBuilder()
                .setScreenName("kb_gif_screen")
                .setEventName("gif_shared")
                .putJsonValue("session_id", BobbleKeyboard.sUniqueSessionId)
                .putJsonValue("otf_text", otf)
                .putJsonValue("gif_id", headId)
                .putJsonValue("pack_id", position)
                .putJsonValue("is_recent", locked)
                .putJsonValue("shared_as", shareAsGif ? "gif" : "image")
                .putJsonValue("shared_package", BobbleKeyboard.packageName)
                .putJsonValue("flow", flow)
                .buildAndSend();
    }

    /**
     * Failures go to DebugLog.logException; the event is logged on the GIF screen.
     */
    public static void trackGifPackStoreIconClicked() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("package_name", BobbleKeyboard.packageName);
            EventLogger2.getInstance().logEvent2("gif_screen", "", "gif_pack_store_icon_clicked", properties.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * The three ints are sent as sticker, pack and is_from_recent, in that order.
     */
    public static void trackStickerClickedInSettings(int key, int value, int shared) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("sticker", key);
            properties.put("pack", value);
            properties.put("is_from_recent", shared);
            EventLogger2.getInstance().logEventLegacy("setting", "clicked_sticker_on_sticker_setting", "", "sticker_setting", 1, properties.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the GIF banner display event, but for the sticker pack store screen.
     */
    public static void trackStickerPackBannerDisplayed(int packId, String origin, String entityType) {
        try {
            JSONObject properties = new JSONObject();
            if (origin != null && entityType != null) {
                properties.put("text", origin);
                properties.put("text_source", entityType);
            }
            properties.put("pack_id", packId);
            EventLogger2.getInstance().logEvent2("sticker_pack_store_screen", "", "sticker_pack_banner_displayed", properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The search text and its source are sent as text and text_source.
     */
    public static void trackStickerPackSearched(String otf, String entityType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("text", otf);
            properties.put("text_source", entityType);
            EventLogger2.getInstance().logEvent2("sticker_pack_store_screen", "", "sticker_pack_searched", properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen name is chosen by isFromStore, as in the GIF download event.
     */
    public static void trackStickerPackDownloaded(boolean isFromStore, int packId, String origin, String entityType) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("pack_id", packId);
            if (origin != null && entityType != null) {
                properties.put("text", origin);
                properties.put("text_source", entityType);
            }
            EventLogger2.getInstance().logEvent2(isFromStore ? "sticker_pack_store_screen" : "sticker_pack_detail_screen",
                    "", "sticker_pack_downloaded",
                    properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null featureType makes the string switch throw a NullPointerException, which the catch
     * prints, so nothing is logged.
     */
    public static void trackSearchSuggestionsShown(String featureType, String searchText, LinkedHashMap<String, Integer> suggestionsMap) {
        try {
            JSONObject properties = new JSONObject();

            // Any value other than the three listed passes through unchanged; for example,
            // "GIF_MOVIES" becomes "movie_gif", and the event is named
            // movie_gif_search_suggestions_shown on movie_gif_screen.
            switch (featureType) {
                case "GIF":
                    featureType = "gif";
                    break;
                case "GIF_MOVIES":
                    featureType = "movie_gif";
                    break;
                case "STICKER":
                    featureType = "sticker";
                    break;
            }
            properties.put("text", searchText);
            properties.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
            // Uses UNIQUE_APP_NAME, where most other events use packageName.
            properties.put("package_name", BobbleKeyboard.UNIQUE_APP_NAME);

            JSONArray suggestions = new JSONArray();

            // A LinkedHashMap iterates in insertion order, so the suggestions array keeps the
            // order in which they were shown.
            for (String text : suggestionsMap.keySet()) {
                JSONObject suggestionObject = new JSONObject();
                suggestionObject.put("text", text);
                // The map's integer value is turned into a readable source name by
                // CommonSearchDialog.getSourceName.
                suggestionObject.put("source", CommonSearchDialog.getSourceName(suggestionsMap.get(text)));
                suggestions.put(suggestionObject);
            }
            properties.put("suggestions", suggestions);
            EventLogger2.getInstance().logEvent2(featureType + "_screen",
                    "", featureType + "_search_suggestions_shown",
                    properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same featureType mapping as trackSearchSuggestionsShown, and sends a single
     * suggestion with its mapped source.
     */
    public static void trackSearchSuggestionClicked(String featureType, String suggestion, Integer source) {
        try {
            JSONObject properties = new JSONObject();

            switch (featureType) {
                case "GIF":
                    featureType = "gif";
                    break;
                case "GIF_MOVIES":
                    featureType = "movie_gif";
                    break;
                case "STICKER":
                    featureType = "sticker";
                    break;
            }

            properties.put("text", suggestion);
            properties.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
            properties.put("package_name", BobbleKeyboard.UNIQUE_APP_NAME);
            properties.put("source", CommonSearchDialog.getSourceName(source));

            EventLogger2.getInstance().logEvent2(featureType + "_screen",
                    "", featureType + "_search_suggestions_clicked",
                    properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs at once on the sticker settings screen, without using the deferred view sets.
     */
    public static void logStickerViewed(Integer stickerId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("sticker", stickerId);
            properties.put("package_name", BobbleKeyboard.packageName);
            EventLogger2.getInstance().logEvent2("sticker_setting", "", "sticker_viewed_on_sticker_setting", properties.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a head id as shown, so flushViewedGifs can send unlocked entries with that id; the set
     * is cleared by the next flushViewedGifs that gets past its mode and empty-set checks.
     */
    public static void addShownGifId(Integer headId) {
        shownGifIds.add(headId);
    }
}
