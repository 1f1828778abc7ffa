/*
 * Builds emoji-keyed lookups from JSON strings stored in EmojiAsStickerPrefs and keeps them in a
 * lazily created singleton. The lookups are local file paths for picture and audio resources,
 * watermark placements, sticker ids, tracker strings, the default emoji row, branded positions and
 * a layout settings object. Each update method calls apply() on the prefs, reads one pref, parses
 * it with org.json or Gson, and resolves remote URLs through StickerRepo.findByUrl, so only
 * resources that already have a local path are recorded. The constructor runs every update except
 * updatePositions. The sounds, image, webp, watermark and position updates assign new maps, so
 * references obtained earlier from the getters keep their old contents.
 */
package com.quadarix.bobbleapp.cache2;

import com.android.inputmethod.keyboard.emoji.EmojiRepository;
import com.google.gson.reflect.TypeToken;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.config.EmojiSettings;
import com.quadarix.bobbleapp.data.CachedResource;
import com.quadarix.bobbleapp.data.repository.StickerRepo;
import com.quadarix.bobbleapp.prefs.EmojiAsStickerPrefs;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.Utils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiCache {

    private static EmojiCache instance = null;
    private EmojiSettings layoutConfig;
    private HashMap<String, String> sounds;
    private HashMap<String, String> imageUrls;
    private HashMap<String, String> webpUrls;
    private HashMap<String, String> stickerIds;
    private HashMap<String, String> impressionTrackers;
    private HashMap<String, String> shareTrackers;
    /**
     * Maps an emoji to its watermark placements; each emoji named in a JSON entry gets its own
     * list built from that entry's placements.
     */
    private HashMap<String, ArrayList<WaterMark>> watermarks;
    /**
     * Starts as the nine built-in emojis and is rebuilt by updateEmojis.
     */
    private String[] emojis;
    /**
     * Maps an emoji to its configured position; it stays empty until updatePositions runs, because
     * the constructor never calls it.
     */
    private HashMap<String, Integer> positions;

    private EmojiCache() {
        sounds = new HashMap<>();
        imageUrls = new HashMap<>();
        webpUrls = new HashMap<>();
        stickerIds = new HashMap<>();
        impressionTrackers = new HashMap<>();
        shareTrackers = new HashMap<>();
        watermarks = new HashMap<>();
        emojis = new String[]{"\ud83d\ude18", "\ud83d\ude02", "\ud83d\ude0d", "\ud83d\udc8b", "\ud83d\udc4c", "\ud83d\ude2d", "\ud83d\ude01", "\ud83d\udc4d", "\ud83d\ude4f"};
        positions = new HashMap<>();

        // The first three updates catch and log their own exceptions. updateEmojis and
        // updateLayout do not, so an error there escapes the constructor and getInstance leaves
        // instance null.
        updateImagesAsSticker();
        updateWatermarks();
        updateSounds();
        updateEmojis();
        updateLayout();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the first caller pays
     * for all the pref reads and JSON parsing.
     */
    public static synchronized EmojiCache getInstance() {
        if (instance == null) instance = new EmojiCache();
        return instance;
    }

    public HashMap<String, String> getSounds() {
        return sounds;
    }

    public HashMap<String, String> getImageUrls() {
        return imageUrls;
    }

    public HashMap<String, String> getWebpUrls() {
        return webpUrls;
    }

    public HashMap<String, String> getImpressionTrackers() {
        return impressionTrackers;
    }

    public HashMap<String, String> getShareTrackers() {
        return shareTrackers;
    }

    public HashMap<String, ArrayList<WaterMark>> getWatermarks() {
        return this.watermarks;
    }

    public String[] getEmojis() {
        return emojis;
    }

    public HashMap<String, Integer> getPositions() {
        // Returns the result of BobbleUtils.sortMapByValue on the positions map, not the field
        // itself.
        return BobbleUtils.sortMapByValue(positions, true);
    }

    public EmojiSettings getLayoutConfig() {
        return layoutConfig;
    }

    public void updateLayout() {
        DebugLog.logError("BigMojiDebugging", "updateEmojiAsStickerPref");
        EmojiAsStickerPrefs.getInstance().apply();
        int numPhases = EmojiAsStickerPrefs.getInstance().getNumPhases();
        // Integer division: a timeout of 3000 over 4 phases gives 750. A phase count of zero
        // throws ArithmeticException, which is not caught here.
        int phaseInterval = EmojiAsStickerPrefs.getInstance().getShareTimeoutInterval() / numPhases;
        int maxWidth = EmojiAsStickerPrefs.getInstance().getMaxEmojiWidth();
        int minWidth = EmojiAsStickerPrefs.getInstance().getMinEmojiWidth();
        int phases = numPhases;
        // While setup is still needed, -1 is passed as the phase count, but phaseInterval is still
        // computed from the real count.
        if (EmojiAsStickerPrefs.getInstance().needsSetup()) phases = -1;
        this.layoutConfig = new EmojiSettings(phases, phaseInterval, maxWidth, minWidth);
    }

    public void updateWatermarks() {

        DebugLog.logError("BigMojiDebugging", "updateWatermarks");

        try {
            {
                WaterMark waterMark;
                EmojiAsStickerPrefs.getInstance().apply();
                // The map is replaced before parsing, so a blank pref leaves it empty and a
                // failure part-way keeps the entries added so far.
                this.watermarks = new HashMap<>();
                if (Utils2.isBlank(EmojiAsStickerPrefs.getInstance().getWatermarkAndCorrespondingEmojis()))
                    return;
                JSONArray array = new JSONArray(EmojiAsStickerPrefs.getInstance().getWatermarkAndCorrespondingEmojis());
                if (array.length() == 0) return;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object.has("emojis")) {
                        JSONArray array2 = object.getJSONArray("emojis");
                        if (array2.length() > 0) {
                            int j = 0;
                            while (j < array2.length()) {
                                // placements is read again for every emoji, so each emoji key gets
                                // a separate list with equal WaterMark values. For example, emojis
                                // "a" and "b" with two placements give two keys holding two
                                // entries each. A missing placements, url, top, width or left
                                // field throws, and the outer catch then ends the whole parse.
                                JSONArray array3 = object.getJSONArray("placements");
                                ArrayList<WaterMark> watermarks = new ArrayList<>();
                                for (int k = 0; k < array3.length(); k++) {
                                    JSONObject object2 = array3.getJSONObject(k);
                                    waterMark = new WaterMark(object2.getString("url"), object2.getDouble("top"), object2.getDouble("width"), object2.getDouble("left"));
                                    watermarks.add(waterMark);
                                }
                                // If a later JSON entry names the same emoji, its list replaces
                                // the earlier one.
                                this.watermarks.put(array2.getString(j), watermarks);
                                j++;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }

    }

    public void updateSounds() {
        DebugLog.logError("BigMojiDebugging", "updateSounds");
        try {
            EmojiAsStickerPrefs.getInstance().apply();
            // Recreated first, so blank or broken JSON leaves an empty or partial map.
            this.sounds = new HashMap<>();
            if (Utils2.isBlank(EmojiAsStickerPrefs.getInstance().getSoundAndCorrespondingEmojis()))
                return;
            JSONArray array = new JSONArray(EmojiAsStickerPrefs.getInstance().getSoundAndCorrespondingEmojis());
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object.has("emojis")) {
                        JSONArray array2 = object.getJSONArray("emojis");
                        if (array2.length() != 0) {
                            for (int j = 0; j < array2.length(); j++) {
                                try {
                                    // Each lookup has its own try, so a missing audio field or a
                                    // failed lookup affects only that one key. Keys are the emoji
                                    // followed by the field name, e.g. the emoji plus
                                    // "sendAudioURL".
                                    CachedResource resource = StickerRepo.findByUrl(object.getString("enlargeAudioURL"));
                                    if (resource != null && resource.getLocalPath() != null) {
                                        // When StickerRepo has no local copy, no key is added at
                                        // all.
                                        this.sounds.put(array2.getString(j) + "enlargeAudioURL", resource.getLocalPath());
                                    }
                                } catch (Exception e) {
                                    DebugLog.logException(e);
                                    // On an exception the key is still stored, with a null path,
                                    // so containsKey reports it even though get returns null.
                                    this.sounds.put(array2.getString(j) + "enlargeAudioURL", null);
                                }
                                try {
                                    CachedResource resource = StickerRepo.findByUrl(object.getString("sendAudioURL"));
                                    if (resource != null && resource.getLocalPath() != null) {
                                        this.sounds.put(array2.getString(j) + "sendAudioURL", resource.getLocalPath());
                                    }
                                } catch (Exception e) {
                                    DebugLog.logException(e);
                                    this.sounds.put(array2.getString(j) + "sendAudioURL", null);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }

    }

    public void updateImagesAsSticker() {
        DebugLog.logError("BigMojiDebugging", "updateImagesAsSticker");
        try {
            EmojiAsStickerPrefs.getInstance().apply();
            this.imageUrls = new HashMap<>();
            this.webpUrls = new HashMap<>();
            if (Utils2.isBlank(EmojiAsStickerPrefs.getInstance().getPictureAndCorrespondingEmojis()))
                return;
            JSONArray array = new JSONArray(EmojiAsStickerPrefs.getInstance().getPictureAndCorrespondingEmojis());
            if (array.length() <= 0) return;
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (object.has("emojis")) {
                    JSONArray array2 = object.getJSONArray("emojis");
                    if (array2.length() != 0) {
                        for (int j = 0; j < array2.length(); j++) {
                            CachedResource resource;
                            // url and webpURL are both optional, and each is stored only when
                            // StickerRepo already has a local path, so an emoji can appear in one
                            // map but not the other.
                            if (object.has("url")) {
                                resource = StickerRepo.findByUrl(object.optString("url"));
                                if (resource != null && resource.getLocalPath() != null) {
                                    this.imageUrls.put(array2.getString(j), resource.getLocalPath());
                                }
                            }
                            if (object.has("webpURL")) {
                                resource = StickerRepo.findByUrl(object.optString("webpURL"));
                                if (resource != null && resource.getLocalPath() != null) {
                                    this.webpUrls.put(array2.getString(j), resource.getLocalPath());
                                }
                            }
                            // A value whose text is "null" in any case counts as absent for id and
                            // both tracker fields; tracker values are kept as raw strings.
                            if (object.has("id") && !object.getString("id").equalsIgnoreCase("null")) {
                                this.stickerIds.put(array2.getString(j), object.getString("id"));
                            }
                            if (object.has("impressionTrackers") && !object.getString("impressionTrackers").equalsIgnoreCase("null")) {
                                this.impressionTrackers.put(array2.getString(j), object.getString("impressionTrackers"));
                            }
                            if (object.has("shareTrackers") && !object.getString("shareTrackers").equalsIgnoreCase("null")) {
                                this.shareTrackers.put(array2.getString(j), object.getString("shareTrackers"));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }

    }

    public void updateEmojis() {
        EmojiAsStickerPrefs.getInstance().apply();
        String s = EmojiAsStickerPrefs.getInstance().getDefaultEmojis();
        if (!s.isEmpty()) {
            ArrayList<String> newEmojis = new ArrayList<>();
            // Configured emojis are taken in order, and only those EmojiRepository recognises are
            // kept, up to this cap from KeyboardPrefs.
            int maxCount = KeyboardPrefs.getInstance().getMaxEmojiCount();
            List<String> list = BobbleApp.getInstance().getGson().fromJson(s, new TypeToken<List<String>>() {
            }.getType());
            // If Gson yields null, emojis keeps its previous value.
            if (list != null) {
                for (String emoji : list) {
                    if (newEmojis.size() >= maxCount) {
                        break;
                    }
                    if (EmojiRepository.getInstance().getEmoji(emoji) != null) {
                        newEmojis.add(emoji);
                    }
                }

                // Top up with the built-in defaults when too few configured emojis are available
                if (newEmojis.size() < maxCount) {
                    String[] defaultEmojis = new String[]{"\ud83d\ude18", "\ud83d\ude02", "\ud83d\ude0d", "\ud83d\udc8b", "\ud83d\udc4c", "\ud83d\ude2d", "\ud83d\ude01", "\ud83d\udc4d", "\ud83d\ude4f"};
                    // Example: with a cap of 9 and three valid configured emojis, up to six
                    // defaults are appended in built-in order, skipping any already chosen.
                    // Defaults that EmojiRepository does not recognise are left out, so the row
                    // can end up shorter than the cap.
                    for (String defaultEmoji : defaultEmojis) {
                        if (newEmojis.size() >= maxCount) {
                            break;
                        }
                        if (EmojiRepository.getInstance().getEmoji(defaultEmoji) != null) {
                            if (!newEmojis.contains(defaultEmoji)) {
                                newEmojis.add(defaultEmoji);
                            }
                        }
                    }
                }
                // A cap of zero or less gives an empty array, because both loops break before
                // adding anything.
                emojis = newEmojis.toArray(new String[0]);
            }
            return;
        }
        this.emojis = new String[]{"\ud83d\ude18", "\ud83d\ude02", "\ud83d\ude0d", "\ud83d\udc8b", "\ud83d\udc4c", "\ud83d\ude2d", "\ud83d\ude01", "\ud83d\udc4d", "\ud83d\ude4f"};
    }

    public void updatePositions() {
        String s = EmojiAsStickerPrefs.getInstance().getBrandedEmojis();
        // An empty pref clears positions. A non-empty pref is parsed into a new map, which
        // replaces the field only after the loop finishes.
        if (!s.isEmpty()) {
            HashMap<String, Integer> positions = new HashMap<>();
            try {
                {
                    JSONArray array = new JSONArray(s);
                    // An empty JSON array returns without touching positions, and a parse error is
                    // caught below, so in both cases the previous positions remain.
                    if (array.length() == 0) return;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        if (object.has("emoji") && object.has("position")) {
                            // Entries missing either key are skipped, and a repeated emoji keeps
                            // the last position seen. A position that getInt cannot read throws
                            // and abandons the whole parse.
                            positions.put(object.getString("emoji"), object.getInt("position"));
                        }
                    }
                    this.positions = positions;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        this.positions = new HashMap<>();
    }
}
