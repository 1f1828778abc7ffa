/*
 * Records how often and how recently each emoji is picked, keeps those counts as JSON in a file
 * under the app directory, and builds the frequent-emoji list for display. recordEmojiUsage and
 * putEmojiInfo add counts to a RecentEmojiMap and set the changed flag; saveInBackground writes
 * the file only when the map is non-empty and changed. getFrequentEmojis sorts the recorded
 * emojis, tops them up with global emojis from EmojiCache up to the preference maximum, and
 * rebuilds the sources list so each position reads "frequently_used" or "global". getSources
 * matches the list only right after getFrequentEmojis has run.
 */
package com.android.inputmethod.latin.emoji;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiRepository;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.cache2.EmojiCache;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;

import io.reactivex.Completable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RecentEmojiManager {

    private static final String recentEmojiFile = "user_emoji" + File.separator + "recent.emoji";
    /**
     * Built eagerly at class initialization, so the file read in the constructor happens then.
     */
    private static final RecentEmojiManager INSTANCE = new RecentEmojiManager();
    private static final String unusedKey  = "a";

    private final RecentEmojiMap recentEmojis;
    private final ArrayList<Emoji> globalEmojis = new ArrayList<>();
    /**
     * Parallel to the positions of the last built emoji list, naming where each emoji came from.
     */
    private final ArrayList<String> sources = new ArrayList<>();
    private boolean changed = false;

    private RecentEmojiManager() {
        recentEmojis = loadRecentEmojis();
    }

    public static RecentEmojiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Its empty body still forces class initialization, which creates INSTANCE and loads the file
     * ahead of first use.
     */
    public static void warmUp() {
    }

    private RecentEmojiMap loadRecentEmojis() {
        try {
            File emojiFile = new File(BobbleUtils.getBobbleDirectory(BobbleApp.getInstance().getApplicationContext()), recentEmojiFile);

            String recentEmojiString = FileUtils.readText(emojiFile.getAbsolutePath());

            // A missing file, unreadable text or bad JSON throws and falls through to an empty
            // map; a null result falls through the same way.
            RecentEmojiMap recentEmojis = BobbleApp.getInstance().getGson().fromJson(recentEmojiString, new TypeToken<RecentEmojiMap>() {
            }.getType());

            if (recentEmojis != null) {
                return recentEmojis;
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        return new RecentEmojiMap();
    }

    private void saveRecentEmojis() {
        try {
            File emojiFile = new File(BobbleUtils.getBobbleDirectory(BobbleApp.getInstance().getApplicationContext()), recentEmojiFile);

            String recentEmojis = BobbleApp.getInstance().getGson().toJson(this.recentEmojis);

            FileUtils.writeText(emojiFile.getAbsolutePath(), recentEmojis);
            // Cleared only after a successful write, so a failed write leaves the flag set and the
            // next save tries again.
            changed = false;

        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public HashMap<Emoji, EmojiInfo> getRecentEmojiMap(int emojiVersion) {
        return sortAndFilterMap(recentEmojis, emojiVersion);
    }

    public Completable saveInBackground() {
        if (recentEmojis.size() == 0 || !changed) {
            return Completable.complete();
        }

        // The write runs only when the returned Completable is subscribed, on whatever scheduler
        // the caller chooses.
        return Completable.fromRunnable(() -> RecentEmojiManager.this.saveRecentEmojis());
    }

    public ArrayList<Emoji> getGlobalEmojis() {
        // Filled once and then reused, so later changes to the maximum count or the global cache
        // do not show here.
        if (globalEmojis.size() != 0) {
            return globalEmojis;
        }

        int i = 0;
        for (String globalEmoji : EmojiCache.getInstance().getEmojis()) {
            // i counts only emojis actually added, so each source is inserted at its emoji's
            // position.
            if (globalEmojis.size() >= KeyboardPrefs.getInstance().getMaxEmojiCount()) {
                break;
            }

            // Strings the repository cannot resolve are skipped without using up a slot.
            Emoji emoji = EmojiRepository.getInstance().getEmoji(globalEmoji);
            if (emoji == null) {
                continue;
            }

            globalEmojis.add(emoji);
            addSource(i, "global");
            i++;
        }

        return globalEmojis;
    }

    public ArrayList<String> getSources() {
        return sources;
    }

    public void clearSources() {
        sources.clear();
    }

    public void recordEmojiUsage(String emojiString) {
        try {
            changed = true;
            // Each use adds a count of 1 and sets lastUsed to now: used twice, an emoji holds
            // count 2 and the second time. Any exception is dropped silently, though changed is
            // already set.
            Emoji.EmojiKey key = new Emoji.EmojiKey(emojiString);
            recentEmojis.putAndAccumulate(key, new EmojiInfo(1, System.currentTimeMillis()));
        } catch (Exception e) {

        }
    }

    public LinkedHashSet<Emoji> getFrequentEmojis(int emojiVersion) {
        HashMap<Emoji, EmojiInfo> recentEmojiMap = getRecentEmojiMap(emojiVersion);

        // Keeps the sorted order of the map's keys.
        LinkedHashSet<Emoji> frequentEmojises = new LinkedHashSet<>(recentEmojiMap.keySet());

        List<Emoji> frequentEmojiList = new ArrayList<>(frequentEmojises);

        if (!frequentEmojiList.isEmpty()) {
            if (frequentEmojiList.size() < KeyboardPrefs.getInstance().getMaxEmojiCount()) {
                // Example: with a maximum of 20 and 5 frequent emojis, the merge appends global
                // emojis not already present, and the cut below keeps the first 20.
                frequentEmojiList = mergeWithGlobal(frequentEmojiList, getGlobalEmojis());
            } else {
                clearSources();
                // Sources are capped at the maximum to match the list truncated below.
                for (int i = 0; i < Math.min(frequentEmojiList.size(), KeyboardPrefs.getInstance().getMaxEmojiCount()); i++) {
                    addSource(i, "frequently_used");
                }
            }
            return new LinkedHashSet<>(frequentEmojiList.subList(0, Math.min(frequentEmojiList.size(), KeyboardPrefs.getInstance().getMaxEmojiCount())));
        } else {
            // With no recorded emojis the list is the global emojis alone.
            ArrayList<Emoji> global = getGlobalEmojis();
            // getGlobalEmojis adds sources on its first fill, so clearing first stops the loop
            // below from doubling them.
            clearSources();
            for (int i = 0; i < global.size(); i++) {
                addSource(i, "global");
            }
            return new LinkedHashSet<>(global);
        }
    }

    public void putEmojiInfo(String emojiString, EmojiInfo emojiInfo) {
        try {
            changed = true;
            Emoji.EmojiKey key = new Emoji.EmojiKey(emojiString);
            // The caller's count gets the stored count added and its object is changed in place;
            // its lastUsed replaces the stored one.
            recentEmojis.putAndAccumulate(key, emojiInfo);
        } catch (Exception e) {
        }
    }

    public LinkedHashSet<String> getFrequentEmojiStrings(int emojiVersion) {
        LinkedHashSet<String> frequentEmojiStrings = new LinkedHashSet<>();
        try {
            for (Emoji emoji : getFrequentEmojis(emojiVersion)) {
                // The display form depends on the version; on an exception the strings gathered so
                // far are returned.
                frequentEmojiStrings.add(emoji.getDisplayEmoji(emojiVersion));
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return frequentEmojiStrings;
    }

    public void addSource(int index, String value) {
        // The index must lie between 0 and the size of sources, as ArrayList.add requires.
        sources.add(index, value);
    }

    // Sorts by usage count, then by last use (both descending), keeping only emojis supported by the given version.
    private static HashMap<Emoji, EmojiInfo> sortAndFilterMap(ConcurrentHashMap<Emoji.EmojiKey, EmojiInfo> passedMap, int emojiVersion) {
        List<Map.Entry<Emoji.EmojiKey, EmojiInfo>> mapValues = new LinkedList<>(passedMap.entrySet());

        Collections.sort(mapValues, (o1, o2) -> {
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
        });

        LinkedHashMap<Emoji, EmojiInfo> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<Emoji.EmojiKey, EmojiInfo> val : mapValues) {
            // Keys are resolved to Emoji objects; ones the repository does not know or that are
            // not available in this version are dropped.
            Emoji emoji = EmojiRepository.getInstance().getEmoji(val.getKey().getValue());
            if (emoji != null && emoji.isAvailable(emojiVersion)) {
                sortedMap.put(emoji, val.getValue());
            }
        }

        return sortedMap;
    }

    public List<Emoji> mergeWithGlobal(List<Emoji> frequentEmojis, List<Emoji> global) {
        // Rebuilds sources: one "frequently_used" per frequent emoji, then one "global" per new
        // global emoji up to the maximum.
        clearSources();

        try {
            for (int i = 0; i < frequentEmojis.size(); i++) {
                addSource(i, "frequently_used");
            }
            // Duplicates in the global list are removed first, so each global emoji gets at most
            // one source.
            for (Emoji emoji : new LinkedHashSet<>(global)) {
                if (!frequentEmojis.contains(emoji) && sources.size() < KeyboardPrefs.getInstance().getMaxEmojiCount()) {
                    addSource(sources.size(), "global");
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        // Changes and returns the caller's list: global emojis are appended, then the set drops
        // repeats, keeping each one's first place. Example: frequent [A, B] and global [B, C] give
        // [A, B, C] with sources [frequently_used, frequently_used, global].
        frequentEmojis.addAll(global);
        LinkedHashSet<Emoji> set = new LinkedHashSet<>(frequentEmojis);
        frequentEmojis.clear();
        frequentEmojis.addAll(set);
        return frequentEmojis;
    }

}
