/*
 * Process-wide cache of emoji usage maps per category, plus category labels and a list of recent
 * keys. Usage maps load from keyboard preferences at construction, merge through CategoryEmojiMap
 * on putCategory, and go back to preferences only when saveToSettings is called. Reads return a
 * new map sorted by count, then by recency, and filtered by emoji version. Labels and recent keys
 * live only in memory.
 */
package com.android.inputmethod.latin.emoji;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EmojiCacheManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile EmojiCacheManager instance;
    private CategoryEmojiMap categoryMap = new CategoryEmojiMap();
    private HashMap<String, String> labels = new HashMap<>();
    private ArrayList<String> recentKeys = new ArrayList<>();

    private EmojiCacheManager() {
        // The field initializer runs before this body, so the map is always empty here and the
        // preferences load always replaces it.
        if (categoryMap.isEmpty()) {
            loadFromSettings();
        }
    }

    public static EmojiCacheManager getInstance() {
        if (instance == null) {
            synchronized (EmojiCacheManager.class) {
                if (instance == null) {
                    instance = new EmojiCacheManager();
                }
            }
        }
        return instance;
    }

    private void loadFromSettings() {
        categoryMap = KeyboardPrefs.getInstance().getWordSuggestedLoaderEmojis();
    }

    public void saveToSettings() {
        KeyboardPrefs.getInstance().setWordSuggestedLoaderEmojis(categoryMap);
    }

    public void clearLabels() {
        labels.clear();
    }

    public ArrayList<String> getRecentKeys() {
        return recentKeys;
    }

    public void clearRecentKeys() {
        recentKeys.clear();
    }

    /**
     * An unknown category gives a fresh empty map; either result is a new map, so editing it does
     * not touch the cache.
     */
    public HashMap<String, EmojiInfo> getEmojiInfoMap(String category, int emojiVersion) {
        if (!categoryMap.containsKey(category)) {
            return new HashMap<>();
        }
        return sortAndFilterMap(categoryMap.get(category), emojiVersion);
    }

    public void putCategory(String category, EmojiInfoMap inputMap) {
        // Merges with any same-named category in memory only; saveToSettings must run for the
        // change to persist.
        categoryMap.putAndMerge(category, inputMap);
    }

    public void putLabel(String category, String label) {
        labels.put(category, label);
    }

    public String getLabel(String category) {
        // A category with no label yields an empty string rather than null.
        if (!labels.containsKey(category)) {
            return "";
        }
        return labels.get(category);
    }

    public void addRecentKey(int index, String key) {
        // The index must lie between 0 and the list size, as ArrayList.add requires.
        recentKeys.add(index, key);
    }


    // Sorts by usage count, then by last use (both descending), keeping only emojis supported by the given version.
    public static HashMap<String, EmojiInfo> sortAndFilterMap(ConcurrentHashMap<String, EmojiInfo> passedMap, int emojiVersion) {
        // Copies the entries into a list, since the concurrent map itself has no order to sort.
        List<Map.Entry<String, EmojiInfo>> mapValues = new LinkedList<>(passedMap.entrySet());

        // Example: counts 5 and 3 put the count-5 entry first; two entries with count 2 and
        // lastUsed 200 and 100 put the 200 one first. Collections.sort is stable, so full ties
        // keep their copied order.
        Collections.sort(mapValues, new Comparator<Map.Entry<String, EmojiInfo>>() {
            public int compare(Map.Entry<String, EmojiInfo> o1,
                               Map.Entry<String, EmojiInfo> o2) {
                if (o1.getValue().getCount() < o2.getValue().getCount()) {
                    return 1;
                } else if (o1.getValue().getCount() > o2.getValue().getCount()) {
                    return -1;
                } else if (o1.getValue().getCount() == o2.getValue().getCount()) {
                    if (o2.getValue().getLastUsed() < o1.getValue().getLastUsed()) {
                        return -1;
                    } else if (o2.getValue().getLastUsed() > o1.getValue().getLastUsed()) {
                        return 1;
                    } else if (o2.getValue().getLastUsed() == o1.getValue().getLastUsed()) {
                        return 0;
                    }
                }
                return 0;
            }
        });

        // A LinkedHashMap keeps the sorted order for callers that iterate the returned HashMap.
        LinkedHashMap<String, EmojiInfo> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, EmojiInfo> val : mapValues) {
            // Filtering after sorting drops unsupported emojis without disturbing the order of the
            // rest.
            if (Emoji.isSupportedForType(val.getKey(), emojiVersion)) {
                sortedMap.put(val.getKey(), val.getValue());
            }
        }

        return sortedMap;
    }

}
