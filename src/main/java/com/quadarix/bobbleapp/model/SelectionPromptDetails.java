package com.quadarix.bobbleapp.model;

import android.graphics.Color;

import java.util.HashMap;
import java.util.List;

/**
 * Prompt a theme shows when it is selected: a text per language, its colours, a logo and the
 * impression trackers fired when it is displayed.
 */
public class SelectionPromptDetails {
    public String logoURL;
    public int maxTextLines;
    private HashMap<String, String> text;
    private String textColor;
    private String backgroundColor;
    private List<ImpressionTracker> impressionTrackers;

    /**
     * The text for the language, else the English one, else null.
     */
    public String getTextBasedOnLanguage(String languageCode) {
        if (text == null) return null;
        if (languageCode != null && text.containsKey(languageCode)) return text.get(languageCode);
        return text.get("en");
    }

    public int getNormalisedTextColor() {
        return parseColor(textColor, Color.WHITE);
    }

    public int getNormalisedBackgroundColor() {
        return parseColor(backgroundColor, Color.BLACK);
    }

    public void logImpressions() {
        ImpressionTracker.logMultiple(impressionTrackers, null);
    }

    private static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return fallback;
        }
    }
}
