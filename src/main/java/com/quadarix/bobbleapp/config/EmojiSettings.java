package com.quadarix.bobbleapp.config;

/**
 * Emoji-as-sticker layout values built by EmojiCache from EmojiAsStickerPrefs: the number of
 * long-press phases (-1 while setup is pending), the time per phase in ms, and the largest and
 * smallest sticker width in px.
 */
public class EmojiSettings {

    private final int phases;
    private final int phaseInterval;
    private final int maxWidth;
    private final int minWidth;

    public EmojiSettings(int phases, int phaseInterval, int maxWidth, int minWidth) {
        this.phases = phases;
        this.phaseInterval = phaseInterval;
        this.maxWidth = maxWidth;
        this.minWidth = minWidth;
    }

    /** Phases a long press grows through; the hold lasts phases * tick interval. */
    public int getLongPressMultiplier() {
        return phases;
    }

    public int getTickInterval() {
        return phaseInterval;
    }

    /** Width of the sticker at the last phase. */
    public int getImageSize() {
        return maxWidth;
    }

    public int getStickerSize() {
        return maxWidth;
    }

    /** Width of the sticker at the first phase (passed where BitmapUtils takes minWidth). */
    public int getImageQuality() {
        return minWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }
}
