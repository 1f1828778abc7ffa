package com.android.inputmethod.latin.emoji;

/** How often an emoji was used and when last (a time or an ordering stamp); stored as JSON. */
public class EmojiInfo {
    private int count;
    private long lastUsed;

    public EmojiInfo(int count, long lastUsed) {
        this.count = count;
        this.lastUsed = lastUsed;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(long lastUsed) {
        this.lastUsed = lastUsed;
    }
}
