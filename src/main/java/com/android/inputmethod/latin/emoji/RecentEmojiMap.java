/*
 * A concurrent map from emoji key to usage info in which every put goes through putAndAccumulate,
 * so repeated puts add up use counts while the newest value's other fields replace the old.
 */
package com.android.inputmethod.latin.emoji;

import com.android.inputmethod.keyboard.emoji.Emoji;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RecentEmojiMap extends ConcurrentHashMap<Emoji.EmojiKey, EmojiInfo> {

    public EmojiInfo getInfo(Object key) {
        return super.get(key);
    }

    @Override
    public EmojiInfo get(Object key) {
        return getInfo(key);
    }

    @Override
    public EmojiInfo put(Emoji.EmojiKey key, EmojiInfo value) {
        return putAndAccumulate(key, value);
    }

    @Override
    public void putAll(Map<? extends Emoji.EmojiKey, ? extends EmojiInfo> m) {
        super.putAll(m);
    }

    // Adds the count already stored for the key to the count of the new value.
    public EmojiInfo putAndAccumulate(Emoji.EmojiKey key, EmojiInfo value) {
        EmojiInfo existingInfo = getInfo(key);
        if (existingInfo != null) {
            int count = existingInfo.getCount();
            // Example: a stored count of 3 and an incoming count of 1 store 4; the incoming object
            // itself is changed and becomes the stored value.
            value.setCount(value.getCount() + count);
        }
        return super.put(key, value);
    }
}
