package com.android.inputmethod.indic.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.android.inputmethod.indic.InputState;
import com.android.inputmethod.indic.prefs.PrefsInitializer;
import com.quadarix.bobbleapp.BobbleApp;

import java.util.Locale;

/**
 * Holds the keyboard settings ({@link KeyboardState}) of the editor being typed into. They are
 * read again from the preferences on each {@link #init(Context, Locale, InputState)}.
 */
public class EmojiBarController {
    static final String APP_PREFS = "BobblePrefs";
    /** Key vibration in ms when the user keeps the default ("normal" strength). */
    static final int DEFAULT_VIBRATION_DURATION = 25;

    private static final EmojiBarController INSTANCE = new EmojiBarController();

    private Context context;
    private KeyboardState current;
    private boolean emojiHidden;
    private boolean launched;
    /** Set for editors that ask for the stickers panel on relaunch. */
    public boolean buggyInputMode;
    /** Set while extracted text must not be requested from the editor. */
    public boolean skipExtractedText;

    public static EmojiBarController getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Fullscreen (extract) mode is offered only on phones held in landscape. */
    public static boolean canShowFullscreen(Resources res) {
        Configuration configuration = res.getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isTabletConfiguration(configuration);
    }

    public static boolean isTabletConfiguration(Configuration configuration) {
        return configuration.smallestScreenWidthDp >= 600;
    }

    public static int getDefaultVibrationDuration(Resources res) {
        return DEFAULT_VIBRATION_DURATION;
    }

    /** Reads the settings for a new editor. */
    public void init(Context context, Locale locale, InputState inputState) {
        if (this.context == null) init(context);
        KeyboardState state = new KeyboardState(context.getResources(), locale, inputState,
                prefs(APP_PREFS));
        state.isFirstLaunch = !launched;
        launched = true;
        current = state;
    }

    public KeyboardState getCurrent() {
        return current;
    }

    public KeyboardState getState() {
        return current;
    }

    public KeyboardState getKeyboardState() {
        return current;
    }

    public KeyboardState getSettings() {
        return current;
    }

    /** The emoji row setting the settings screen stores (on unless turned off). */
    public boolean isEmojiRowEnabled() {
        return prefs(APP_PREFS).getBoolean(KeyboardState.EMOJI_ROW_KEY, true);
    }

    public void setEmojiRowEnabled(boolean enabled) {
        prefs(APP_PREFS).edit().putBoolean(KeyboardState.EMOJI_ROW_KEY, enabled).apply();
        if (current != null) {
            init(context, current.locale, current.inputState);
        }
    }

    public boolean isEmojiEnabled() {
        return current != null && !emojiHidden
                && (current.emojiConfig.showEmojiRow || current.emojiConfig.showEmojiSuggestions);
    }

    public void setEmojiHidden(boolean hidden) {
        emojiHidden = hidden;
    }

    /** The stored auto-correction threshold index: "0" off, "1" modest. */
    public String getAutoCorrectSetting() {
        return prefs(APP_PREFS).getString("auto_correction_threshold", "1");
    }

    /** Stores auto-correction on or off and returns the new threshold index (0 = off). */
    public int setAutoCorrectEnabled(boolean enabled) {
        int threshold = enabled ? 1 : 0;
        prefs(APP_PREFS).edit().putString("auto_correction_threshold", String.valueOf(threshold)).apply();
        if (current != null) {
            init(context, current.locale, current.inputState);
        }
        return threshold;
    }

    private SharedPreferences prefs(String name) {
        if (APP_PREFS.equals(name) && PrefsInitializer.getPreferences() != null) {
            return PrefsInitializer.getPreferences();
        }
        // Before the keyboard first runs (a cloud restore or sync from the companion app) the app stands in.
        Context base = context != null ? context : BobbleApp.getInstance().getApplicationContext();
        Context storage = ContextCompat.createDeviceProtectedStorageContext(base);
        return (storage != null ? storage : base).getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
