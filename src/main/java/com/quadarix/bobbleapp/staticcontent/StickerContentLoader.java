/*
 * Static helpers for seeded content and landing tabs. Three loaders read raw resources whole as
 * UTF-8 text. getContentType picks the keyboard's first content tab from the saved landing-tab
 * preference and the per-type enable flags. parseImpressions turns a JSON array string into
 * ImpressionTracker objects through the app's shared Gson instance.
 */
package com.quadarix.bobbleapp.staticcontent;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.ImpressionTracker;
import com.quadarix.bobbleapp.prefs.BobbleContentPrefs;
import com.quadarix.bobbleapp.prefs.ContentPrefs;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

public class StickerContentLoader {
    /**
     * Reads in 1024-char chunks until read returns -1. A 2500-char file takes reads of 1024, 1024
     * and 452.
     */
    public static String loadSeededStickers(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.seeded_stickers);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            while (true) {
                int n = reader.read(buffer);
                if (n == -1) {
                    break;
                }
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            DebugLog.logException(e);
        } catch (Throwable th) {
            try {
                inputStream.close();
            } catch (IOException e2) {
                DebugLog.logException(e2);
            }
            throw th;
        }
        // Reached after a normal read or a logged IOException. A failing close is only logged, and
        // the text is still returned.
        try {
            inputStream.close();
        } catch (IOException e3) {
            DebugLog.logException(e3);
        }
        return writer.toString();
    }

    /**
     * Same read, close and error handling as loadSeededStickers, for the seeded_buggy resource.
     */
    public static String loadSeededBuggy(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.seeded_buggy);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            while (true) {
                int n = reader.read(buffer);
                if (n == -1) {
                    break;
                }
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            DebugLog.logException(e);
        } catch (Throwable th) {
            try {
                inputStream.close();
            } catch (IOException e2) {
                DebugLog.logException(e2);
            }
            throw th;
        }
        try {
            inputStream.close();
        } catch (IOException e3) {
            DebugLog.logException(e3);
        }
        return writer.toString();
    }

    /**
     * Same pattern again, for the seeded_gifs resource.
     */
    public static String loadSeededGifs(Context context) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.seeded_gifs);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            while (true) {
                int n = reader.read(buffer);
                if (n == -1) {
                    break;
                }
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            DebugLog.logException(e);
        } catch (Throwable th) {
            try {
                inputStream.close();
            } catch (IOException e2) {
                DebugLog.logException(e2);
            }
            throw th;
        }
        try {
            inputStream.close();
        } catch (IOException e3) {
            DebugLog.logException(e3);
        }
        return writer.toString();
    }

    /**
     * The typing-mode flag chooses which saved landing tab is consulted. Any tab whose type is
     * disabled or unrecognised yields EMOJI.
     */
    public static ContentType getContentType(boolean isTypingMode) {
        String defaultTab;
        if (isTypingMode) {
            defaultTab = BobbleContentPrefs.getInstance().getTypingModeLandingTab();
        } else {
            defaultTab = BobbleContentPrefs.getInstance().getKeyboardContentLandingTab();
        }
        ContentType contentType = ContentType.EMOJI;
        // A type is chosen only if it is enabled and named by the tab. With tab "gifs" and GIFs
        // disabled, every branch fails and the result stays EMOJI.
        if (ContentPrefs.getInstance().isStickerEnabled() && "stickers".equals(defaultTab)) {
            contentType = ContentType.STICKER;
        } else if (ContentPrefs.getInstance().isGifEnabled() && "gifs".equals(defaultTab)) {
            contentType = ContentType.GIF;
        } else if (ContentPrefs.getInstance().isMovieGifEnabled() && "movie_gifs".equals(defaultTab)) {
            contentType = ContentType.GIF_MOVIES;
        } else if ("emojis".equals(defaultTab)) {
            contentType = ContentType.EMOJI;
        }
        return contentType;
    }

    /**
     * Returns null for input that Utils2.isPresent rejects or for the literal text null in any
     * case. Malformed JSON makes Gson throw.
     */
    public static List<ImpressionTracker> parseImpressions(String impressions) {
        Gson gson = BobbleApp.getInstance().getGson();
        if (!Utils2.isPresent(impressions) || impressions.equalsIgnoreCase("null")) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the List<ImpressionTracker> element type, so Gson
        // builds ImpressionTracker objects instead of plain maps.
        return gson.fromJson(impressions, new TypeToken<List<ImpressionTracker>>() {
        }.getType());
    }
}
