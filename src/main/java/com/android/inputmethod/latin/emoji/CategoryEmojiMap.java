/*
 * Keeps an emoji usage map for each category and, on every put, folds in the entries already
 * stored under a category whose name matches ignoring case.
 */
package com.android.inputmethod.latin.emoji;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CategoryEmojiMap extends ConcurrentHashMap<String, EmojiInfoMap> {

    // Merges the stored entries of a matching category into the new map, bumping the entry equal to the new map's first key.
    public EmojiInfoMap putAndMerge(String category, EmojiInfoMap emojisToPut) {

        // Snapshot of the incoming map, so its first key in iteration order is read from the
        // caller's entries alone while stored entries are added to emojisToPut; an empty incoming
        // map makes the index 0 lookup throw once a matching category has stored entries.
        Map<String, EmojiInfo> inputEmojisToPut = new ConcurrentHashMap<>(emojisToPut);
        inputEmojisToPut.putAll(emojisToPut);

        for (Map.Entry<String, EmojiInfoMap> existingEmojis : entrySet()) {
            if (existingEmojis.getKey().equalsIgnoreCase(category)) {
                for (Entry<String, EmojiInfo> emojiToPut : existingEmojis.getValue().entrySet()) {
                    if (emojiToPut.getKey().equals(inputEmojisToPut.keySet().toArray()[0].toString())) {
                        emojiToPut.getValue().setCount(emojiToPut.getValue().getCount() + 1);
                        emojiToPut.getValue().setLastUsed(System.currentTimeMillis());
                        emojisToPut.putInfo(emojiToPut.getKey(), emojiToPut.getValue());
                    } else {
                        emojisToPut.putInfo(emojiToPut.getKey(), emojiToPut.getValue());
                    }
                }
                // Stored under the caller's spelling, so an old key differing only in case stays
                // alongside it.
                return super.put(category, emojisToPut);
            }
        }
        return super.put(category, emojisToPut);
    }

    @Override
    public EmojiInfoMap put(String key, EmojiInfoMap value) {
        return putAndMerge(key, value);
    }
}
