/*
 * Plays key-press sounds from two SoundPool instances owned by one shared singleton: a theme pool
 * filled from the current theme's sound effects, and a default pool filled from cached sound files
 * plus three bundled raw resources. Each pool keeps three maps: key to sound id, path to sound id
 * so a file shared by several keys loads once, and key to path so a key remapped to another file
 * is reloaded. A load method must run before its matching play method can find any key. stopSound
 * acts only on the stream last started by playDefaultSound.
 */
package com.android.inputmethod.indic;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.cache2.EmojiCache;
import com.quadarix.bobbleapp.model.SoundEffects;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.util.BobbleUtils;
import com.quadarix.bobbleapp.util.DebugLog;
import com.quadarix.bobbleapp.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class SoundPlayer {
    private static final String TAG = "r";
    private static final SoundPlayer INSTANCE = new SoundPlayer();
    /**
     * Set by playDefaultSound and read by stopSound; zero until a default sound has played.
     */
    private int activeStreamId = 0;
    // Current sound effects theme id
    private int themeId = 0;
    /**
     * These three theme-pool maps are always cleared together whenever the theme pool is released.
     */
    private HashMap<String, Integer> keySoundIds;
    private HashMap<String, Integer> pathSoundIds;
    private HashMap<String, String> keySoundPaths;
    /**
     * Default-pool maps are never cleared, so their entries accumulate across calls.
     */
    private HashMap<String, Integer> defaultKeySoundIds;
    private HashMap<String, String> defaultKeySoundPaths;
    private HashMap<String, Integer> defaultPathSoundIds;
    private SoundPool soundPool;
    private SoundPool defaultSoundPool;

    private SoundPlayer() {
        this.keySoundIds = new HashMap<>();
        this.pathSoundIds = new HashMap<>();
        this.keySoundPaths = new HashMap<>();
        this.defaultKeySoundIds = new HashMap<>();
        this.defaultKeySoundPaths = new HashMap<>();
        this.defaultPathSoundIds = new HashMap<>();
        initPools();
    }

    public static SoundPlayer getInstance() {
        return INSTANCE;
    }

    private void initPools() {
        // Each pool plays one stream at a time, so starting a sound can cut off the one already
        // playing on that pool.
        this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        this.defaultSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
    }

    /**
     * Any exception is logged and ends loading at that point, keeping whatever was already added.
     */
    public void loadDefaultSounds(Context context) {
        if (this.defaultSoundPool == null) {
            this.defaultSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        }
        try {
            for (Map.Entry<String, String> entry : EmojiCache.getInstance().getSounds().entrySet()) {
                if (entry.getValue() != null) {
                    // A key loads if its file exists and it is new or now mapped elsewhere; the
                    // path check ignores case, so "/s/A.ogg" and "/s/a.ogg" count as the same
                    // file.
                    if (new File(entry.getValue()).exists() && (!this.defaultKeySoundIds.containsKey(entry.getKey()) || (this.defaultKeySoundPaths != null && entry.getKey() != null && this.defaultKeySoundPaths.get(entry.getKey()) != null && entry.getValue() != null && !this.defaultKeySoundPaths.get(entry.getKey()).equalsIgnoreCase(entry.getValue())))) {
                        // Keys "a" and "b" both pointing at "/s/x.ogg" trigger one load and share
                        // its id.
                        if (this.defaultPathSoundIds.containsKey(entry.getValue())) {
                            this.defaultKeySoundIds.put(entry.getKey(), this.defaultPathSoundIds.get(entry.getValue()));
                        } else {
                            int soundId = this.defaultSoundPool.load(entry.getValue(), 1);
                            this.defaultKeySoundIds.put(entry.getKey(), soundId);
                            this.defaultPathSoundIds.put(entry.getValue(), soundId);
                        }
                        this.defaultKeySoundPaths.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            // Raw resources need a Context, so with a null context only file-based sounds load;
            // bundled keys get no path entry.
            if (context != null && !this.defaultKeySoundIds.containsKey("DefaultEnlarge")) {
                this.defaultKeySoundIds.put("DefaultEnlarge", this.defaultSoundPool.load(context, R.raw.default_enlarge_sound, 1));
            }
            if (context != null && !this.defaultKeySoundIds.containsKey("DefaultSend")) {
                this.defaultKeySoundIds.put("DefaultSend", this.defaultSoundPool.load(context, R.raw.default_send_sound, 1));
            }
            if (context != null && !this.defaultKeySoundIds.containsKey("Cancel")) {
                this.defaultKeySoundIds.put("Cancel", this.defaultSoundPool.load(context, R.raw.cancel_sound, 1));
            }
        } catch (Exception e) {
            BobbleUtils.logException(TAG, e);
            DebugLog.logException(e);
        }
    }

    public void loadThemeSounds(Context context) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // themeId is set only once an effect file exists, so a theme whose files are all missing
        // compares unequal and is torn down on every call.
        if (theme != null && theme.getThemeId() != this.themeId) {
            if (this.soundPool != null) {
                this.soundPool.release();
            }
            this.keySoundIds.clear();
            this.pathSoundIds.clear();
            this.keySoundPaths.clear();
            // Releasing frees every loaded sound, so the maps are cleared too and the pool is
            // recreated just below.
            this.soundPool = null;
        }
        if (this.soundPool == null) {
            this.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        }
        if (!(theme == null || theme.getSoundEffects() == null || theme.getSoundEffects().length <= 0)) {
            for (SoundEffects soundEffect : theme.getSoundEffects()) {
                String path = soundEffect.getLocalPath();
                // Effects whose file is absent are skipped, so their keys fall back to "default"
                // when played.
                if (context != null && FileUtils.isResourceExists(context, path)) {
                    this.themeId = theme.getThemeId();
                    for (String key : soundEffect.getKeys()) {
                        // Load only keys not yet mapped, or keys now mapped to a different file
                        if (!this.keySoundIds.containsKey(key) || (this.keySoundPaths != null && key != null && this.keySoundPaths.get(key) != null && !this.keySoundPaths.get(key).equalsIgnoreCase(path))) {
                            if (this.pathSoundIds.containsKey(path)) {
                                this.keySoundIds.put(key, this.pathSoundIds.get(path));
                            } else {
                                int soundId = this.soundPool.load(path, 1);
                                this.keySoundIds.put(key, soundId);
                                this.pathSoundIds.put(path, soundId);
                            }
                            this.keySoundPaths.put(key, path);
                        }
                    }
                }
            }
        } else if (this.soundPool != null) {
            this.soundPool.release();
            this.keySoundIds.clear();
            this.pathSoundIds.clear();
            this.keySoundPaths.clear();
            this.soundPool = null;
        }
    }

    /**
     * Stops and mutes only the default-pool stream; theme sounds keep playing.
     */
    public void stopSound() {
        try {
            this.defaultSoundPool.stop(this.activeStreamId);
            this.defaultSoundPool.setVolume(this.activeStreamId, 0.0f, 0.0f);
        } catch (Exception e) {
            BobbleUtils.logException(TAG, e);
            DebugLog.logException(e);
        }
    }

    /**
     * Unknown keys fall back to "default"; if that is missing too, nothing plays. The stream id is
     * not recorded, so stopSound cannot stop theme sounds.
     */
    public void playKeySound(String key) {
        if (!this.keySoundIds.containsKey(key)) {
            key = "default";
        }
        if (this.keySoundIds.containsKey(key)) {
            try {
                Integer soundId = this.keySoundIds.get(key);
                if (soundId != null) {
                    this.soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    public void playDefaultSound(String key) {
        if (this.defaultKeySoundIds.containsKey(key)) {
            try {
                Integer soundId = this.defaultKeySoundIds.get(key);
                if (soundId != null) {
                    // The returned stream id is kept so stopSound can stop this sound.
                    this.activeStreamId = this.defaultSoundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                }
            } catch (Exception e) {
                BobbleUtils.logException(TAG, e);
                DebugLog.logException(e);
            }
        }
    }
}
