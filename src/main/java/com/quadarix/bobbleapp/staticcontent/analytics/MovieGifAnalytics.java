/*
 * Records analytics events for a GIF browsing screen, and keeps all of its state in static fields
 * shared by every caller. startTracking opens a screen session and arms a one-shot category-landed
 * event, which trackCategoryLanded sends once; stopTracking ends the session and resets the stored
 * category to -2. recordGifViewed and markCategoryValid fill two shared maps, and
 * sendPendingGifViewedEvents drains them into batched viewed events of at most five GIF ids each.
 * trackGifShared flushes those pending views before it logs the share itself.
 */
package com.quadarix.bobbleapp.staticcontent.analytics;

import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.services.BobbleKeyboard;
import com.quadarix.bobbleapp.staticcontent.gifMovies.customView.TaggedItemView;
import com.quadarix.bobbleapp.util.DebugLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieGifAnalytics {
    /**
     * When this is false, sendPendingGifViewedEvents discards the buffered views instead of
     * logging them.
     */
    private static boolean isScreenTracking = false;
    /**
     * One-shot flag: startTracking sets it and trackCategoryLanded clears it after logging, so
     * only the first landing after each startTracking produces an event.
     */
    public static boolean isPendingCategoryLanding;
    /**
     * Category used by trackCurrentCategoryLanded; stopTracking resets it to -2, the same key the
     * flush accepts without a validity check.
     */
    static private long currentCategoryId = -2L;
    /**
     * Screen name given to startTracking, sent as screen_previous in the landing event.
     */
    static private String previousScreen = "";
    /**
     * Viewed GIF ids per category. Each set drops repeated ids, so a GIF scrolled past twice in
     * one category is reported once per flush.
     */
    private static HashMap<Integer, Set<String>> gifIdsByCategory = new HashMap<>();
    /**
     * Only the keys are read; markCategoryValid always stores the value 1.
     */
    private static final Map<Integer, Integer> validCategoryIds = new HashMap<>();

    public static void startTracking(String from) {
        isScreenTracking = true;
        previousScreen = from;
        isPendingCategoryLanding = true;
    }

    public static void stopTracking() {
        isScreenTracking = false;
        currentCategoryId = -2L;
    }

    public static void sendPendingGifViewedEvents() {
        // An empty buffer returns before the tracking check, so nothing is reset in that case.
        if (gifIdsByCategory == null || gifIdsByCategory.size() == 0) return;
        if (!isScreenTracking) {
            // Not tracking: drop the collected gif ids without sending them.
            gifIdsByCategory = new HashMap<>();
            validCategoryIds.clear();
            return;
        }
        JSONObject jsonObject;
        JSONArray gifIdsJsonArray = new JSONArray();
        JSONObject gifObj;
        Iterator it = gifIdsByCategory.entrySet().iterator();
        try {
            // Special case: when -1 is the only buffered key, its ids are sent with category_id as
            // the string "-1", with no validity check. For example, 12 ids give events of 5, 5 and
            // then 2 ids.
            if (gifIdsByCategory.size() == 1 && gifIdsByCategory.containsKey(-1)) {
                Map.Entry categoryWithGifs = (Map.Entry) it.next();
                Iterator<String> gifIdsIterator = ((Set<String>) categoryWithGifs.getValue()).iterator();
                while (gifIdsIterator.hasNext()) {
                    jsonObject = new JSONObject();
                    gifObj = new JSONObject();
                    gifObj.put("gif_id", gifIdsIterator.next());
                    gifIdsJsonArray.put(gifObj);
                    // The batch is sent when the fifth id is added, so no event holds more than
                    // five GIFs.
                    if (gifIdsJsonArray.length() > 4) {
                        jsonObject.put("category_id", "-1");
                        jsonObject.put("gifs", gifIdsJsonArray);
                        jsonObject.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
                        EventLogger2.getInstance().logEvent2("movie_gif_screen", "feature", "movie_gif_viewed", jsonObject.toString());
                        gifIdsJsonArray = new JSONArray();
                    }
                }
                // Sends the leftover ids that did not fill a batch of five.
                if (gifIdsJsonArray.length() > 0) {
                    jsonObject = new JSONObject();
                    jsonObject.put("category_id", "-1");
                    jsonObject.put("gifs", gifIdsJsonArray);
                    jsonObject.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
                    EventLogger2.getInstance().logEvent2("movie_gif_screen", "feature", "movie_gif_viewed", jsonObject.toString());
                }
            } else {
                while (it.hasNext()) {
                    Map.Entry categoryWithGifs = (Map.Entry) it.next();
                    int categoryId = (Integer) categoryWithGifs.getKey();
                    // Other categories are sent only if marked valid or keyed -2. Keys that fail
                    // this test are dropped when the map is replaced below. With keys {-1, 7}, key
                    // -1 also lands here and is dropped unless it was marked valid.
                    if ((validCategoryIds != null && validCategoryIds.containsKey(categoryId))
                        || categoryId == -2
                    ) {
                        Iterator<String> gifIdsIterator = ((Set<String>) categoryWithGifs.getValue()).iterator();
                        while (gifIdsIterator.hasNext()) {
                            jsonObject = new JSONObject();
                            // Here category_id is an int, while the single -1 branch sends it as a
                            // string.
                            jsonObject.put("category_id", (int) categoryWithGifs.getKey());
                            gifObj = new JSONObject();
                            gifObj.put("gif_id", gifIdsIterator.next());
                            gifIdsJsonArray.put(gifObj);
                            if (gifIdsJsonArray.length() > 4) {
                                jsonObject.put("gifs", gifIdsJsonArray);
                                jsonObject.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
                                EventLogger2.getInstance().logEvent2("movie_gif_screen", "feature", "movie_gif_viewed", jsonObject.toString());
                                gifIdsJsonArray = new JSONArray();
                            }
                        }
                        if (gifIdsJsonArray.length() > 0) {
                            jsonObject = new JSONObject();
                            jsonObject.put("category_id", (int) categoryWithGifs.getKey());
                            jsonObject.put("gifs", gifIdsJsonArray);
                            jsonObject.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
                            EventLogger2.getInstance().logEvent2("movie_gif_screen", "feature", "movie_gif_viewed", jsonObject.toString());
                            // Resetting here keeps this category's ids out of the next category's
                            // first batch.
                            gifIdsJsonArray = new JSONArray();
                        }
                    }
                }
            }
            // Both buffers are cleared only after every put succeeds. On a JSONException they are
            // kept, and the next flush starts again from all recorded ids.
            gifIdsByCategory = new HashMap<>();
            validCategoryIds.clear();
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Logs the tab name with the locale and the static keyboard package name; any exception is
     * only logged.
     */
    public static void trackOtfTabClosed(String tabName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("otf_tab_name", tabName);
            jsonObject.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
            jsonObject.put("package_name", BobbleKeyboard.packageName);
            EventLogger2.getInstance().logEvent2("movie_gif_screen", "feature", "otf_tab_closed", jsonObject.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Uses the stored category and position 0, and logs only if a landing is still pending.
     */
    public static void trackCurrentCategoryLanded() {
        trackCategoryLanded(currentCategoryId, 0);
    }

    public static void trackCategoryLanded(long categoryId, int position) {
        // The category is stored even when no event is sent, so trackCurrentCategoryLanded later
        // reuses it.
        currentCategoryId = categoryId;
        if (isPendingCategoryLanding) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("category_id", currentCategoryId);
                jsonObject.put("screen_previous", previousScreen);
                jsonObject.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
                jsonObject.put("package_name", BobbleKeyboard.packageName);
                EventLogger2.getInstance().logEvent2("movie_gif_screen", "feature", "movie_gif_category_landed", jsonObject.toString());
            } catch (Exception e) {
                DebugLog.logException(e);
            }
            // The flag is cleared even when building or logging the event threw.
            isPendingCategoryLanding = false;
        }
    }

    /**
     * Logs a click event and then a landing event whose screen_previous is fixed to
     * "movie_gif_screen". It ignores isPendingCategoryLanding and does not change
     * currentCategoryId.
     */
    public static void trackCategoryClicked(int categoryId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("category_id", categoryId);
            jsonObject.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
            jsonObject.put("package_name", BobbleKeyboard.packageName);
            EventLogger2.getInstance().logEvent2("movie_gif_screen", "feature", "movie_gif_category_clicked", jsonObject.toString());

            jsonObject = new JSONObject();
            jsonObject.put("category_id", categoryId);
            jsonObject.put("screen_previous", "movie_gif_screen");
            jsonObject.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
            jsonObject.put("package_name", BobbleKeyboard.packageName);
            EventLogger2.getInstance().logEvent2("movie_gif_screen", "feature", "movie_gif_category_landed", jsonObject.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public static void trackGifShared(String otfText, String gifId, String categoryId, String packageName) {
        JSONObject jsonObject = new JSONObject();
        try {
            boolean isOtfPresent = false;
            // otf_text is included, and is_otf_present is true, only when the text is non-empty
            // and TaggedItemView reports cancel as enabled.
            if (otfText != null && !otfText.isEmpty() && TaggedItemView.Companion.getCancelEnabled()) {
                isOtfPresent = true;
                jsonObject.put("otf_text", otfText);
            }
            jsonObject.put("is_otf_present", isOtfPresent);
            jsonObject.put("gif_id", gifId);
            jsonObject.put("category_id", categoryId);
            jsonObject.put("locale", ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale());
            jsonObject.put("package_name", packageName);
            // Flushing first logs the buffered viewed events before the share event.
            sendPendingGifViewedEvents();
            EventLogger2.getInstance().logEvent2("movie_gif_screen", "feature", "movie_gif_shared", jsonObject.toString());
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    /**
     * The int parameter currentCategoryId, not the static long field of the same name, chooses the
     * bucket the id is added to.
     */
    public  static void recordGifViewed(String gifId, int currentCategoryId, int counter) {
        try {
            if (gifIdsByCategory != null) {
                if (gifIdsByCategory.containsKey(currentCategoryId)) {
                    Set<String> gifIds = gifIdsByCategory.get(currentCategoryId);
                    gifIds.add(gifId);
                    gifIdsByCategory.put(currentCategoryId, gifIds);
                } else {
                    Set<String> gifIds = new HashSet<>();
                    gifIds.add(gifId);
                    gifIdsByCategory.put(currentCategoryId, gifIds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        Mark the category valid so that gif viewed event can be sent for this.
     */
    public static void markCategoryValid(Integer categoryId) {
        try {
            if (validCategoryIds != null) {
                // A category has to be marked before the next flush, because the flush clears this
                // map together with the views.
                validCategoryIds.put(categoryId, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
