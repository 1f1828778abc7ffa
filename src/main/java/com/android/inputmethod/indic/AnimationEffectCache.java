/*
 * Maps key names to local animation file paths taken from the current theme, kept in one shared
 * instance; loadAnimationEffects fills the map, getLocalPathForKey reads it and clear empties it.
 */
package com.android.inputmethod.indic;

import android.content.Context;

import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.model.AnimationEffects;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.util.FileUtils;

import java.util.HashMap;

public final class AnimationEffectCache {

    private static final AnimationEffectCache INSTANCE = new AnimationEffectCache();
    private HashMap<String, String> keyPaths = new HashMap<>();

    private AnimationEffectCache() {
    }

    public static AnimationEffectCache getInstance() {
        return INSTANCE;
    }

    public void clear() {
        keyPaths.clear();
    }

    /**
     * Only effects whose local path is non-null and exists as a resource are kept; a key listed by
     * several effects ends up with the last one's path, and keys from earlier loads remain until
     * clear() runs.
     */
    public void loadAnimationEffects(Context context) {
        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        if (currentTheme == null
                || currentTheme.getAnimationEffects() == null || currentTheme.getAnimationEffects().length <= 0) return;

        for (AnimationEffects animationEffects : currentTheme.getAnimationEffects()) {
            String absPath = animationEffects.getLocalPath();

            if (absPath != null && FileUtils.isResourceExists(context, absPath)) {
                for (String k : animationEffects.getKeys()) {
                    keyPaths.put(k, absPath);
                }
            }
        }
    }

    /**
     * For a key with no entry, such as "x", the path stored under "default" is returned, or ""
     * when no effect listed "default".
     */
    public String getLocalPathForKey(String key) {
        if (!keyPaths.containsKey(key)) key = "default";
        return keyPaths.containsKey(key) ? keyPaths.get(key) : "";
    }
}
