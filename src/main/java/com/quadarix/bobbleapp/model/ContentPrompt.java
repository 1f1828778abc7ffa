/*
 * Holds one prompt's server fields plus its local display bookkeeping, and turns the raw values
 * into what the UI draws: per-language strings with an English fallback and parsed colours with
 * fixed defaults. The text lookups share textFor and the four colour getters share normaliseColor,
 * so a missing or unparsable value never throws and always yields a usable string or colour.
 * isGifPrompt and isStickerPrompt only check whether the matching pack id is positive.
 */
package com.quadarix.bobbleapp.model;

import android.graphics.Color;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A "content update" prompt of the content_prompts table, as the server sends it (JSON fields named
 * like the columns) plus LocalConfig, the keyboard's own bookkeeping for it. text and ctaText map a
 * language code to the string shown.
 */
public class ContentPrompt {
    private int id;
    private String type;
    private int brandCampaignId;
    private int maxCount;
    private int minKBSessionCount;
    private int repeatKBSessionCount;
    private int textMaxLines;
    private String logoURL;
    private String backgroundColor;
    private String textColor;
    /**
     * Keyed by language code; read it through getTextBasedOnLanguage to get the fallback.
     */
    private HashMap<String, String> text;
    private String ctaTextColor;
    private String ctaBackgroundColor;
    private HashMap<String, String> ctaText;
    private Date contentUpdatedAt;
    private int gifPackId;
    private int stickerPackId;
    private List<ImpressionTracker> impressionTrackers;
    /**
     * Initialised here, so a new prompt starts with zero counts, not clicked and priority 0, and
     * getLocalConfig returns non-null until setLocalConfig replaces it.
     */
    private LocalConfig localConfig = new LocalConfig();

    /** How often the prompt was shown, when, whether it was clicked, and its rank. */
    public static class LocalConfig {
        private int countShown;
        private long lastShownKeyboardCount;
        private boolean clicked;
        private int priority;

        public int getCountShown() {
            return countShown;
        }

        public void setCountShown(int countShown) {
            this.countShown = countShown;
        }

        public long getLastShownKeyboardCount() {
            return lastShownKeyboardCount;
        }

        public void setLastShownKeyboardCount(long lastShownKeyboardCount) {
            this.lastShownKeyboardCount = lastShownKeyboardCount;
        }

        public boolean isClicked() {
            return clicked;
        }

        public void setClicked(boolean clicked) {
            this.clicked = clicked;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getBrandCampaignId() { return brandCampaignId; }
    public void setBrandCampaignId(int brandCampaignId) { this.brandCampaignId = brandCampaignId; }
    public int getMaxCount() { return maxCount; }
    public void setMaxCount(int maxCount) { this.maxCount = maxCount; }
    public int getMinKBSessionCount() { return minKBSessionCount; }
    public void setMinKBSessionCount(int minKBSessionCount) { this.minKBSessionCount = minKBSessionCount; }
    public int getRepeatKBSessionCount() { return repeatKBSessionCount; }
    public void setRepeatKBSessionCount(int repeatKBSessionCount) { this.repeatKBSessionCount = repeatKBSessionCount; }
    public int getTextMaxLines() { return textMaxLines; }
    public void setTextMaxLines(int textMaxLines) { this.textMaxLines = textMaxLines; }
    public String getLogoURL() { return logoURL; }
    public void setLogoURL(String logoURL) { this.logoURL = logoURL; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public HashMap<String, String> getText() { return text; }
    public void setText(HashMap<String, String> text) { this.text = text; }
    public String getCtaTextColor() { return ctaTextColor; }
    public void setCtaTextColor(String ctaTextColor) { this.ctaTextColor = ctaTextColor; }
    public String getCtaBackgroundColor() { return ctaBackgroundColor; }
    public void setCtaBackgroundColor(String ctaBackgroundColor) { this.ctaBackgroundColor = ctaBackgroundColor; }
    public HashMap<String, String> getCtaText() { return ctaText; }
    public void setCtaText(HashMap<String, String> ctaText) { this.ctaText = ctaText; }
    public Date getContentUpdatedAt() { return contentUpdatedAt; }
    public void setContentUpdatedAt(Date contentUpdatedAt) { this.contentUpdatedAt = contentUpdatedAt; }
    public int getGifPackId() { return gifPackId; }
    public void setGifPackId(int gifPackId) { this.gifPackId = gifPackId; }
    public int getStickerPackId() { return stickerPackId; }
    public void setStickerPackId(int stickerPackId) { this.stickerPackId = stickerPackId; }
    public List<ImpressionTracker> getImpressionTrackers() { return impressionTrackers; }
    public void setImpressionTrackers(List<ImpressionTracker> impressionTrackers) { this.impressionTrackers = impressionTrackers; }
    public LocalConfig getLocalConfig() { return localConfig; }
    public void setLocalConfig(LocalConfig localConfig) { this.localConfig = localConfig; }

    /** The text for this language, else the English one, else "". */
    public String getTextBasedOnLanguage(String languageCode) {
        return textFor(text, languageCode);
    }

    /**
     * Same lookup as getTextBasedOnLanguage, over the call-to-action map.
     */
    public String getCTATextBasedOnLanguage(String languageCode) {
        return textFor(ctaText, languageCode);
    }

    public int getNormalisedBackgroundColor() {
        // Each colour has its own default: a white background with black text for the prompt, and
        // the reverse for the call-to-action button.
        return normaliseColor(backgroundColor, Color.WHITE);
    }

    public int getNormalisedTextColor() {
        return normaliseColor(textColor, Color.BLACK);
    }

    public int getNormalisedCTABackgroundColor() {
        return normaliseColor(ctaBackgroundColor, Color.BLACK);
    }

    public int getNormalisedCTATextColor() {
        return normaliseColor(ctaTextColor, Color.WHITE);
    }

    /** A prompt about a GIF pack names that pack. */
    public boolean isGifPrompt() {
        // Zero or a negative id means no pack. The two checks are independent, so a prompt with
        // both ids positive answers true to each.
        return gifPackId > 0;
    }

    public boolean isStickerPrompt() {
        return stickerPackId > 0;
    }

    private static String textFor(HashMap<String, String> map, String languageCode) {
        // No map at all gives "", the same as a missing key.
        if (map == null) {
            return "";
        }
        // The requested code is tried first, and "en" only when that key has no value. With {"en":
        // "Hi", "hi": "Namaste"}, "hi" gives "Namaste" and "fr" gives "Hi", while a map without
        // "en" gives "" for "fr".
        String value = map.get(languageCode);
        if (value == null) {
            value = map.get("en");
        }
        return value == null ? "" : value;
    }

    /** Colours come as "#RRGGBB"/"#AARRGGBB", sometimes without the '#'. */
    private static int normaliseColor(String color, int fallback) {
        // Null, empty and whitespace-only values take the fallback at once, before any parsing.
        if (color == null || color.trim().isEmpty()) {
            return fallback;
        }
        String value = color.trim();
        // Adding the '#' lets "ff0000" parse like "#ff0000"; a colour name such as "red" becomes
        // "#red", which does not parse and so takes the fallback.
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            // Color.parseColor throws IllegalArgumentException for a malformed value such as
            // "#12345"; it is caught here so the fallback is returned instead.
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
