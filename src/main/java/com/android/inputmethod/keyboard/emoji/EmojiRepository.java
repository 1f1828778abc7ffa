/*
 * Loads the emoji catalog from the emoji.json asset into a single static instance created when the
 * class loads, and serves it by category and by emoji string. Each category yields two lists at
 * the same index: emojis whose glyph the device can draw, and emojis allowed by their declared
 * version for the running OS level. A user's chosen variants are read from a JSON file in the app
 * directory and applied while loading. New picks collect in a pending map through putSkinMapping
 * and reach the file only when the Completable from saveAsync is subscribed.
 */
package com.android.inputmethod.keyboard.emoji;

import android.graphics.Paint;
import android.os.Build;

import androidx.core.graphics.PaintCompat;
import androidx.emoji2.text.EmojiCompat;

import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Completable;
import io.reactivex.internal.operators.completable.CompletableFromRunnable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiRepository {

    private static final String LOG_TAG = "g";
    /**
     * Resolved against the app directory returned by BobbleUtils.getBobbleDirectory.
     */
    private static final String skinMappingPath = "user_emoji" +
            File.separator +
            "skin_mapping.emoji";
    private static final EmojiRepository INSTANCE = new EmojiRepository();
    /**
     * Both lists are indexed by category in the order keys() returns them. An emoji that passes
     * both checks is the same object in both lists.
     */
    private final List<List<Emoji>> supportedEmojis = new ArrayList<>();
    private final List<List<Emoji>> displayableEmojis = new ArrayList<>();
    /**
     * Holds only glyph-supported emojis, so getEmoji returns null for anything else.
     */
    private final HashMap<Emoji.EmojiKey, Emoji> emojiByKey = new HashMap<>();

    public EmojiRepository() {
        final long start = System.currentTimeMillis();

        try {
            final Paint paint = new Paint();
            final String emojiJson = BobbleUtils.readAssetText(BobbleApp.getInstance().getApplicationContext(), "emoji.json");
            // Without asset text, both lists stay empty and every category count is zero.
            if (emojiJson == null) {
                return;
            }

            final JSONObject emojiCategoryLookup = new JSONObject(emojiJson);

            final Iterator<String> categories = emojiCategoryLookup.keys();

            // Never null: loadSkinMappings falls back to an empty map.
            final ConcurrentHashMap<String, String> skinMappings = loadSkinMappings();

            DebugLog.logError(LOG_TAG, skinMappings == null ? "null" : skinMappings.toString());

            while (categories.hasNext()) {
                final String categoryName = categories.next();
                final List<Emoji> supportedEmojiList = new ArrayList<>();
                final List<Emoji> displayableEmojiList = new ArrayList<>();
                final JSONArray emojiCategory = emojiCategoryLookup.getJSONArray(categoryName);
                // Each entry has "e" (the emoji string), "v" (a version number) and an optional
                // "t" array of variations in the same shape. A malformed entry is logged and
                // skipped without ending its category.
                for (int i = 0; i < emojiCategory.length(); i++) {
                    try {
                        final JSONObject emojiObject = emojiCategory.getJSONObject(i);
                        final String baseEmoji = emojiObject.getString("e");
                        final int baseEmojiSdkVersion = emojiObject.getInt("v");
                        final boolean supported = isSupported(baseEmoji, paint);
                        final boolean supportedForVersion = isSupportedForVersion(baseEmoji, baseEmojiSdkVersion, paint);

                        // An emoji is kept if either check passes. Each variation is checked
                        // separately, once per check, into its own list.
                        if (supported || supportedForVersion) {
                            final List<String> variations = new ArrayList<>();
                            final List<String> versionBasedVariations = new ArrayList<>();

                            final JSONArray emojiVariations = emojiObject.optJSONArray("t");
                            if (emojiVariations != null) {
                                for (int j = 0; j < emojiVariations.length(); j++) {
                                    final String emojiVariation = emojiVariations.getJSONObject(j).getString("e");
                                    final int emojiVariationSdkVersion = emojiVariations.getJSONObject(j).getInt("v");
                                    if (isSupported(emojiVariation, paint)) {
                                        variations.add(emojiVariation);
                                    }
                                    if (isSupportedForVersion(emojiVariation, emojiVariationSdkVersion, paint)) {
                                        versionBasedVariations.add(emojiVariation);
                                    }
                                }
                            }


                            final Emoji emoji = new Emoji(baseEmoji, variations, versionBasedVariations, supportedForVersion);

                            // A stored variant is applied only if hasVariant accepts it for this
                            // emoji.
                            if (skinMappings.containsKey(baseEmoji)) {
                                final String modifier = skinMappings.get(baseEmoji);
                                if (emoji.hasVariant(modifier)) {
                                    emoji.setSkinTone(modifier);
                                }
                            }

                            if (supportedForVersion) {
                                displayableEmojiList.add(emoji);
                            }

                            if (supported) {
                                supportedEmojiList.add(emoji);
                                emojiByKey.put(new Emoji.EmojiKey(baseEmoji), emoji);
                            }
                        }
                    } catch (JSONException exception) {
                        DebugLog.logException(exception);
                    }
                }

                // Both lists get an entry for every category, even when empty, so the same index
                // means the same category in each.
                supportedEmojis.add(supportedEmojiList);
                displayableEmojis.add(displayableEmojiList);
            }
        } catch (JSONException exception) {
            // A malformed category stops parsing; only the init time is logged
        }

        DebugLog.logError(LOG_TAG, "Init time: " + (System.currentTimeMillis() - start) + ", thread: " + Thread.currentThread().getName());
    }

    public static EmojiRepository getInstance() {
        return INSTANCE;
    }

    public static void warmUp() {
        // Empty; calling it loads the class, which builds the instance
    }

    private ConcurrentHashMap<String, String> loadSkinMappings() {
        ConcurrentHashMap<String, String> skinMappings;
        try {
            final File skinMappingFile = new File(BobbleUtils.getBobbleDirectory(BobbleApp.getInstance().getApplicationContext()), skinMappingPath);
            final String storedMapping = FileUtils.readText(skinMappingFile.getAbsolutePath());
            // A missing file, bad JSON or a null parse result all end in a new empty map.
            skinMappings = BobbleApp.getInstance().getGson().fromJson(storedMapping, new TypeToken<ConcurrentHashMap<String, String>>() {
            }.getType());
            if (skinMappings != null) {
                return skinMappings;
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        return new ConcurrentHashMap<>();
    }

    private void saveSkinMappings() {
        try {
            // With nothing pending, the file is not touched.
            if (pendingSkinMappings.isEmpty()) {
                return;
            }
            final File skinMappingFile = new File(BobbleUtils.getBobbleDirectory(BobbleApp.getInstance().getApplicationContext()), skinMappingPath);
            final HashMap<String, String> snapshot = new HashMap<>(pendingSkinMappings);
            // Re-reads the file and overlays the pending picks, so mappings saved earlier but not
            // picked this session are kept.
            final ConcurrentHashMap<String, String> skinMappings = loadSkinMappings();
            skinMappings.putAll(snapshot);
            final String json = BobbleApp.getInstance().getGson().toJson(skinMappings);
            DebugLog.logError(LOG_TAG, "sync() called: " + json);
            FileUtils.writeText(skinMappingFile.getAbsolutePath(), json);
            for (String key : snapshot.keySet()) {
                // Two-argument remove deletes an entry only if it still holds the saved value. A
                // variant picked again during the write stays pending for the next save. If the
                // write throws, all entries stay pending.
                pendingSkinMappings.remove(key, snapshot.get(key));
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }

    public Completable saveAsync() {
        // Nothing runs until subscription, and the save runs on whatever thread the subscriber
        // uses.
        return new CompletableFromRunnable(() -> saveSkinMappings());
    }

    private boolean isSupportedForVersion(final String emoji, final int emojiSdkVersion, final Paint paint) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            if ("6.0.1".equals(Build.VERSION.RELEASE)) {
                // On API 23 the glyph is not checked. Release 6.0.1 allows versions up to 23 and
                // other releases up to 22, so a version-23 emoji appears on 6.0.1 but not on 6.0.
                return emojiSdkVersion <= 23;
            } else {
                return emojiSdkVersion <= 22;
            }
        } else {
            // For example, on API 28 a version-29 emoji passes only if the Paint reports a glyph
            // for it.
            return emojiSdkVersion <= Build.VERSION.SDK_INT || PaintCompat.hasGlyph(paint, emoji);
        }
    }

    private boolean isSupported(final String emoji, final Paint paint) {
        // EmojiCompat.get() is reached only after the initialised flag is true.
        return PaintCompat.hasGlyph(paint, emoji) || (BobbleApp.mIsEmojiCompatInitialised && EmojiCompat.get().hasEmojiGlyph(emoji));
    }

    /**
     * Declared below the methods but still an instance field, so it is created before the
     * constructor body runs.
     */
    private final ConcurrentHashMap<String, String> pendingSkinMappings = new ConcurrentHashMap<>();

    public void putSkinMapping(String emojiBase, String emoji) {
        pendingSkinMappings.put(emojiBase, emoji);
    }

    public List<Emoji> getEmojis(int category, int type) {
        // Type 0 reads the supported list. Other types, or a type-0 index past its end, read the
        // displayable list; an index past both gives a new empty list.
        if (type == 0) {
            if (supportedEmojis != null && category < supportedEmojis.size()) {
                return supportedEmojis.get(category);
            }
        }

        if (displayableEmojis != null && category < displayableEmojis.size()) {
            return displayableEmojis.get(category);
        }

        return new ArrayList<>();
    }

    public int getCategoryCount(int type) {
        // Both lists grow together in the constructor, so either branch returns the same size.
        if (type == 0 && !supportedEmojis.isEmpty()) {
            return supportedEmojis.size();
        } else return displayableEmojis.size();
    }

    public Emoji getEmoji(final String value) {
        return emojiByKey.get(new Emoji.EmojiKey(value));
    }
}
