package com.android.inputmethod.latin.emoji;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiRepository;

import io.reactivex.Completable;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Word to emoji lookups with usage counts (EmojiCacheManager's word maps, learnt from typed text)
 * and the user's recent emojis (RecentEmojiManager). Words are keyed lower-cased in NFD form.
 */
public final class EmojiDictionary {
    private static final String SOURCE_RECENT = "frequently_used";

    private EmojiDictionary() {
    }

    /** Makes the word maps ready and starts a new selection log for the next emoji bar. */
    public static void load() {
        EmojiCacheManager.getInstance().clearRecentKeys();
    }

    /** Emojis learnt for the word that the given style shows, most used first. */
    public static HashMap<String, EmojiInfo> lookup(String word, int style) {
        return EmojiCacheManager.getInstance().getEmojiInfoMap(word, style);
    }

    /** Records where an emoji of the bar came from, at its position in the bar. */
    public static void logSelection(int index, String source) {
        EmojiCacheManager.getInstance().addRecentKey(index, source);
    }

    /** The sources logged for the current bar, one per position. */
    public static ArrayList<String> getEmojiList() {
        return EmojiCacheManager.getInstance().getRecentKeys();
    }

    public static ArrayList<String> getSuggestedSources() {
        return getEmojiList();
    }

    /** Sources of the last recent list built ("frequently_used" or "global"). */
    public static ArrayList<String> getRecentSources() {
        return RecentEmojiManager.getInstance().getSources();
    }

    /** Emojis learnt for the word, most used first; none for a null word. */
    public static List<String> getEmojisForWord(String word) {
        if (word == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(lookup(normalize(word), 0).keySet());
    }

    /** The user's frequent emojis topped up with the global ones, as the given type shows them. */
    public static LinkedHashSet<String> getDefaultEmojis(int type) {
        return RecentEmojiManager.getInstance().getFrequentEmojiStrings(type);
    }

    /** Emojis the user has sent, most used first, as the given type shows them. */
    public static LinkedHashSet<String> getRecentEmojis(int type) {
        LinkedHashSet<String> recent = new LinkedHashSet<>();
        RecentEmojiManager manager = RecentEmojiManager.getInstance();
        manager.clearSources();
        for (Emoji emoji : manager.getRecentEmojiMap(type).keySet()) {
            if (recent.add(emoji.getDisplayEmoji(type))) {
                manager.addSource(recent.size() - 1, SOURCE_RECENT);
            }
        }
        return recent;
    }

    public static boolean isRecentEmoji(String emojiText, int type) {
        Emoji emoji = EmojiRepository.getInstance().getEmoji(emojiText);
        return emoji != null && RecentEmojiManager.getInstance().getRecentEmojiMap(type).containsKey(emoji);
    }

    /**
     * Learns which emojis the user types after which words: each emoji token counts once more for
     * the word before it ("pizza 🍕🍕" counts 🍕 twice for "pizza"). Runs when subscribed.
     */
    public static Completable learnFromText(String text) {
        return Completable.fromAction(() -> {
            if (text == null) {
                return;
            }
            EmojiCacheManager manager = EmojiCacheManager.getInstance();
            String lastWord = null;
            boolean learnt = false;
            for (String token : text.trim().split("\\s+")) {
                if (token.isEmpty()) {
                    continue;
                }
                List<String> emojis = splitEmojis(token);
                if (emojis == null) {
                    lastWord = normalize(token);
                } else if (lastWord != null) {
                    for (String emoji : emojis) {
                        EmojiInfoMap used = new EmojiInfoMap();
                        used.put(emoji, new EmojiInfo(1, System.currentTimeMillis()));
                        manager.putCategory(lastWord, used);
                    }
                    learnt = true;
                }
            }
            if (learnt) {
                manager.saveToSettings();
            }
        });
    }

    private static String normalize(String word) {
        return Normalizer.normalize(word.toLowerCase(), Normalizer.Form.NFD);
    }

    /** The known emojis the token is made of, longest first at each place; null if it has other text. */
    private static List<String> splitEmojis(String token) {
        List<String> emojis = new ArrayList<>();
        int start = 0;
        while (start < token.length()) {
            int end = token.length();
            while (end > start && EmojiRepository.getInstance().getEmoji(token.substring(start, end)) == null) {
                end--;
            }
            if (end == start) {
                return null;
            }
            emojis.add(token.substring(start, end));
            start = end;
        }
        return emojis;
    }
}
