/*
 * A concurrent map from emoji key to usage info whose get and put only forward to the base map
 * through getInfo and putInfo, so it behaves like a plain ConcurrentHashMap.
 */
package com.android.inputmethod.latin.emoji;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EmojiInfoMap extends ConcurrentHashMap<String, EmojiInfo> {

    public EmojiInfo getInfo(Object key) {
        return super.get(key);
    }

    @Override
    public EmojiInfo get(Object key) {
        return getInfo(key);
    }

    @Override
    public EmojiInfo put(String key, EmojiInfo value) {
        return putInfo(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends EmojiInfo> m) {
        super.putAll(m);
    }

    public EmojiInfo putInfo(String key, EmojiInfo value) {
        return super.put(key, value);
    }
}
