/*
 * Stores sticker watermark placement, per-file sticker settings and a head-banner JSON, and
 * resolves the banner image for a language. getBannerImage parses the banner JSON with the app's
 * Gson into HeadBannerContentPackSettings, then picks an image by language with English as the
 * fallback.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.config.HeadBannerContentPackSettings;
import com.quadarix.bobbleapp.util.DebugLog;

/**
 * Singleton over the "bobble_sticker" file. Most setters only stage changes on the shared editor.
 * Those changes persist when apply() or setBannerPref runs, because both apply this same editor.
 */
public class StickerPrefs {
    private static StickerPrefs instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    /**
     * The lint check is silenced because the editor opened here stays open for later apply()
     * calls.
     */
    @SuppressLint("CommitPrefEdits")
    private StickerPrefs() {
        preferences = BobbleApp.getInstance().getSharedPreferences("bobble_sticker", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Lazily builds the only instance; synchronized so concurrent first calls cannot create two
     * editors.
     */
    public static synchronized StickerPrefs getInstance() {
        if (instance == null) {
            instance = new StickerPrefs();
        }
        return instance;
    }

    public void apply() {
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Despite the name, the default is an image address rather than a coordinate.
     */
    public String getWatermarkPosition() {
        return preferences.getString("sticker_watermark_position", "https://assets.stickercdn.example/watermark/app-watermark-v7.png");
    }

    public void setWatermarkPosition(String position) {
        editor.putString("sticker_watermark_position", position);
    }

    /**
     * Defaults when unset: 0.04 here, 0.85 for Y and 0.21 for width.
     */
    public float getWatermarkXPosition() {
        return preferences.getFloat("sticker_watermark_x_position", 0.04f);
    }

    public void setWatermarkXPosition(float position) {
        editor.putFloat("sticker_watermark_x_position", position);
    }

    public float getWatermarkYPosition() {
        return preferences.getFloat("sticker_watermark_y_position", 0.85f);
    }

    /**
     * Takes a boxed Float, so passing null throws when it is unboxed for putFloat.
     */
    public void setWatermarkYPosition(Float position) {
        editor.putFloat("sticker_watermark_y_position", position);
    }

    public float getWatermarkWidthPosition() {
        return preferences.getFloat("sticker_watermark_width_position", 0.21f);
    }

    public void setWatermarkWidthPosition(float position) {
        editor.putFloat("sticker_watermark_width_position", position);
    }

    /**
     * The key is the prefix plus the file name, e.g. data for "pack1" is stored under
     * "sticker_setting_pack1".
     */
    public void setStickerSetting(String fileName, String data) {
        editor.putString("sticker_setting_" + fileName, data);
    }

    /**
     * When nothing is stored, the default enables the banner and maps "en" and "in" to image
     * addresses.
     */
    private String getBannerJson() {
        return preferences.getString("sticker_banner_pref", "{\"enable\":true,\"image\":{\"en\":\"https:\\/\\/assets.stickercdn.example\\/configs\\/create_head_banner_2.png\",\"in\":\"https:\\/\\/assets.stickercdn.example\\/configs\\/create_head_banner_2_in.png\"}}");
    }

    /**
     * Returns null when the JSON parses to null, has no image map or is disabled. Otherwise it
     * returns the entry for lang, e.g. "in" under the default JSON, or the "en" entry for a
     * missing language such as "fr". Any exception, such as malformed JSON, is logged and yields
     * null.
     */
    public String getBannerImage(String lang) {
        try {
            String json = getBannerJson();
            HeadBannerContentPackSettings data = BobbleApp.getInstance().getGson().fromJson(json, HeadBannerContentPackSettings.class);
            if (data == null || data.getImage() == null || !data.getEnable()) {
                return null;
            }
            if (data.getImage().containsKey(lang)) {
                return data.getImage().get(lang);
            } else {
                return data.getImage().get("en");
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            return null;
        }
    }

    /**
     * Passing null removes the stored key, so getBannerImage goes back to the default JSON.
     */
    public void setBannerPref(String pref) {
        editor.putString("sticker_banner_pref", pref).apply();
    }
}
