package com.android.inputmethod.keyboard.fonts;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The keyboard's text fonts: the names offered in the font picker, previews of each, and text
 * converted to and from a font through {@link FontsMapper}. Keeps the font chosen last.
 */
public class FontPreviewHelper {

    // Fonts whose characters older platforms can't draw (their cloud ids fall back to Basic there).
    private static final int FIRST_OREO_FONT_ID = 27;
    private static final int LAST_OREO_FONT_ID = 30;

    private static FontPreviewHelper instance;

    private final FontsMapper mapper = FontsMapper.getInstance();
    private final Map<String, CharSequence> previews = new HashMap<>();
    private String currentFont = FontsMapper.BASIC;

    public static synchronized FontPreviewHelper getInstance() {
        if (instance == null) {
            instance = new FontPreviewHelper();
        }
        return instance;
    }

    /** The font names after "Basic" that this platform can show. */
    public List<String> getFontNames() {
        List<String> names = new ArrayList<>();
        for (String name : mapper.getFontNames()) {
            int id = mapper.getFontId(name);
            if (id == 0 || (!isOreoOrLater() && id >= FIRST_OREO_FONT_ID && id <= LAST_OREO_FONT_ID)) {
                continue;
            }
            names.add(name);
        }
        return names;
    }

    private static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** The text written in the named font, kept until {@link #reset()}. */
    public CharSequence getFontPreview(String fontName, String text) {
        String key = fontName + '\u0000' + text;
        CharSequence preview = previews.get(key);
        if (preview == null) {
            preview = convertText(text, fontName);
            previews.put(key, preview);
        }
        return preview;
    }

    public String convertText(String text, String fontName) {
        return mapper.applyFont(text, fontName);
    }

    public String revertFontText(String text, String fontName) {
        return mapper.revert(text, fontName);
    }

    public void setCurrentFont(String fontName) {
        currentFont = fontName == null ? FontsMapper.BASIC : fontName;
    }

    public String getCurrentFont() {
        return currentFont;
    }

    /** The id kept by settings sync for a font name. */
    public int getFont(String fontName) {
        return mapper.getFontId(fontName);
    }

    public String getFontName(int fontId) {
        return mapper.getFontName(fontId);
    }

    /** Drops the previews built while the keyboard was open. */
    public void reset() {
        previews.clear();
    }
}
