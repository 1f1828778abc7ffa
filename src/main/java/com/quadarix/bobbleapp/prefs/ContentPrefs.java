/*
 * Holds content sharing settings and counters in the private "content_pref" store through one
 * lazily made instance with a static editor. Getters read the store directly, while setters stage
 * changes on the shared editor. Only the three enable setters and the two increments call apply()
 * themselves, so the other setters reach the store only when apply() is next called. The bullet
 * intervals are also cached in memory.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.DebugLog;
import app.helpers.AppUtils;

import java.util.ArrayList;

public class ContentPrefs {
    private static ContentPrefs instance;
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;
    /**
     * An in-memory copy of the bullet intervals; empty means not loaded, so
     * getDirectTextBulletIntervals reparses the store whenever it is empty.
     */
    private ArrayList<Long> directTextBulletIntervals = new ArrayList<>();

    @SuppressLint({"CommitPrefEdits"})
    private ContentPrefs() {
        SharedPreferences sharedPreferences = AppUtils.getSharedPreferences(BobbleApp.getInstance(), "content_pref", Context.MODE_PRIVATE);
        prefs = sharedPreferences;
        editor = sharedPreferences.edit();
    }

    public static synchronized ContentPrefs getInstance() {
        ContentPrefs contentPrefs;
        synchronized (ContentPrefs.class) {
            if (instance == null) {
                instance = new ContentPrefs();
            }
            contentPrefs = instance;
        }
        return contentPrefs;
    }

    public void apply() {
        if (editor != null) {
            DebugLog.logError("ContentPref", "KeyboardPref apply");
            editor.apply();
        }
    }

    public void setGifSharesOtf(long value) {
        editor.putLong("gif_shares_otf", value);
    }

    public void setGifSharesNormal(long value) {
        editor.putLong("gif_shares_normal", value);
    }

    public void setBigmojiShares(long value) {
        editor.putLong("bigmoji_shares", value);
    }

    public void incrementContentSharingCount() {
        // Reads the count from the store, not the editor, so a staged count that has not been
        // applied is not added to; the apply() right after makes the new total visible to the next
        // read.
        editor.putLong("content_sharing_count", getContentSharingCount() + 1);
        apply();
    }

    public ArrayList<Long> getDirectTextBulletIntervals() {
        if (this.directTextBulletIntervals.isEmpty()) {
            // The default "5,10,100" splits and trims to [5, 10, 100]; any part that is not a
            // whole number makes Long.valueOf throw NumberFormatException.
            String intervals = prefs.getString("direct_text_bullet_interval", "5,10,100");
            ArrayList<Long> temp = new ArrayList<>();
            if (!TextUtils.isEmpty(intervals)) {
                for (String val : intervals.split(",")) {
                    temp.add(Long.valueOf(val.trim()));
                }
            }
            // A stored empty string leaves temp empty, so the field stays empty and the store is
            // read again on the next call.
            this.directTextBulletIntervals = temp;
        }
        return this.directTextBulletIntervals;
    }

    public long getMaxAnimatedWebpShareSize() {
        return prefs.getLong("max_animated_webp_share_size", 307200L);
    }

    public long getMaxStickerWebpShareSize() {
        return prefs.getLong("max_sticker_webp_share_size", 307200L);
    }

    public String getMoreEmojiIconUrlDark() {
        return prefs.getString("more_emoji_icon_url_dark", "");
    }

    public String getMoreEmojiIconUrlLight() {
        return prefs.getString("more_emoji_icon_url_light", "");
    }

    public boolean isStickerEnabled() {
        return prefs.getBoolean("is_sticker_enable", true);
    }

    public boolean isGifEnabled() {
        // Plain GIFs default to false, while the sticker and movie GIF flags default to true.
        return prefs.getBoolean("is_gif_enable", false);
    }

    public boolean isMovieGifEnabled() {
        return prefs.getBoolean("is_movie_gif_enable", true);
    }

    public long getBigmojiShares() {
        return prefs.getLong("bigmoji_shares", 0L);
    }

    public void incrementBigmojiShares() {
        // Adds one to the applied value and applies at once; a value from an earlier
        // setBigmojiShares that was not yet applied is overwritten, not added to.
        setBigmojiShares(getBigmojiShares() + 1);
        apply();
    }

    public long getContentSharingCount() {
        return prefs.getLong("content_sharing_count", 0L);
    }

    public void setGifEnabled(boolean value) {
        editor.putBoolean("is_gif_enable", value);
        apply();
    }

    public void setMaxAnimatedWebpShareSize(long value) {
        // Takes the size in units of 1024, while getMaxAnimatedWebpShareSize returns what is
        // stored; for example, passing 300 stores 307200, the same as the default, and the getter
        // then returns 307200.
        editor.putLong("max_animated_webp_share_size", value * 1024);
    }

    public void setNeedsReseeding(boolean value) {
        editor.putBoolean("needs_reseeding", value);
    }

    public void setStickerSharesOtf(long value) {
        editor.putLong("sticker_shares_otf", value);
    }

    public void setMovieGifEnabled(boolean value) {
        editor.putBoolean("is_movie_gif_enable", value);
        apply();
    }

    public void setStickerSharesNormal(long value) {
        editor.putLong("sticker_shares_normal", value);
    }

    public void setTransparentBigmojiQualityLevel(int value) {
        editor.putInt("transparent_bigmoji_quality_level", value);
    }

    public void setDirectTextBulletIntervals(ArrayList<Long> directTextBulletIntervals) {
        // Replaces the cache at once but only stages the joined text, e.g. [5, 10] as "5,10". The
        // list is kept by reference, so later changes to it show in the cache but not in the
        // stored text.
        this.directTextBulletIntervals = directTextBulletIntervals;
        editor.putString("direct_text_bullet_interval", TextUtils.join(",", directTextBulletIntervals));
    }

    public void setMoreEmojiIconUrlLight(String moreEmojiIconUrlLight) {
        editor.putString("more_emoji_icon_url_light", moreEmojiIconUrlLight);
    }

    public void setStickerEnabled(boolean value) {
        editor.putBoolean("is_sticker_enable", value);
        apply();
    }

    public void setTransparentGifQualityLevel(int value) {
        editor.putInt("transparent_gif_quality_level", value);
    }

    public void setMaxStickerWebpShareSize(long maxStickerWebpShareSize) {
        // Uses the same 1024 scaling as the animated size setter.
        editor.putLong("max_sticker_webp_share_size", maxStickerWebpShareSize * 1024);
    }

    public void setMoreEmojiIconUrlDark(String moreEmojiIconUrlDark) {
        editor.putString("more_emoji_icon_url_dark", moreEmojiIconUrlDark);
    }

    /** Where a sticker's caption may follow it (names stored under "caption_targets"). */
    public java.util.Set<String> getCaptionTargets() {
        // Returns an empty HashSet when the key is unset; a set returned by getStringSet must not
        // be modified.
        return prefs.getStringSet("caption_targets", new java.util.HashSet<String>());
    }

    /** The target the pending caption was set for. */
    public String getCurrentTarget() {
        return prefs.getString("caption_current_target", "");
    }

    /** Drops the pending sticker caption, so it follows one share at most. */
    public void clearCaption() {
        // Writes "" through the StringPrefField2 of the app's AppPrefs2, so the change goes to the
        // "BobblePrefs" store rather than this class's editor, and ContentPrefs.apply() plays no
        // part.
        BobbleApp.getInstance().getBobblePrefs().getStickerCaption().put("");
    }
}
