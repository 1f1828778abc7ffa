package com.zenrania.headcreation.stickerCreator;

import android.util.Log;

import androidx.emoji2.text.EmojiCompat;

/**
 * The text settings of StickerRenderer that StickerConfig does not hold (sizes and the font
 * directory come from StickerConfig). Kept in static fields, as StickerConfig's are.
 */
public final class StickerPrefs {
    private static final String TAG = "StickerPrefs";

    /** FontsMapper's "Basic" font: custom text is drawn as typed. */
    private static int currentFontId = 0;
    /** Longest custom text used to fit the font size, as for the app's own text stickers. */
    private static int maxTextLength = 49;
    /** Cap of a stroke's width, in percent of the laid-out text height. */
    private static int maxStrokeWidth = 20;

    private StickerPrefs() {
    }

    public static int currentFontId() {
        return currentFontId;
    }

    public static int maxTextLength() {
        return maxTextLength;
    }

    public static int maxStrokeWidth() {
        return maxStrokeWidth;
    }

    /** Emoji in custom text go through EmojiCompat only once the host has loaded it. */
    public static boolean isEmojiCompatEnabled() {
        return EmojiCompat.isConfigured()
                && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED;
    }

    public static void reportInvalidBackground() {
        Log.w(TAG, "Sticker background colour is missing or not a colour");
    }
}
