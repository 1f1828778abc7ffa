/*
 * Gives key presses haptic and sound feedback through one shared instance. init stores the audio
 * and vibrator services, and setKeyboardState stores the keyboard settings and caches whether
 * sound is allowed. onKeyPress runs performHaptic and then playKeySound, and both read that stored
 * state, so keyboardState must be set before either of them reaches it. Key sounds come from the
 * theme's sound effects through SoundPlayer when the theme has any, and otherwise from the system
 * keypress effects. playAudio separately plays, stops or cancels emoji sounds resolved from
 * EmojiCache.
 */
package com.android.inputmethod.indic;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.android.inputmethod.indic.settings.KeyboardState;
import com.android.inputmethod.keyboard.Key;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.cache2.EmojiCache;
import com.quadarix.bobbleapp.model.Theme;
import com.quadarix.bobbleapp.util.DebugLog;

import app.helpers.AppUtils;

import java.io.File;
import java.util.Map;

public final class KeyFeedback {

    private static final KeyFeedback INSTANCE = new KeyFeedback();
    private AudioManager audioManager;
    private Vibrator vibrator;
    private KeyboardState keyboardState;
    /**
     * Holds the cached result of isSoundAllowed, which stays stale after a ringer mode change
     * until refreshSoundState or setKeyboardState recomputes it.
     */
    private boolean soundEnabled;


    private KeyFeedback() {
    }

    public static KeyFeedback getInstance() {
        return INSTANCE;
    }

    private void initServices(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        SoundPlayer.getInstance();
    }

    /** Sound is allowed only when key sound is enabled and the ringer is in normal mode. */
    private boolean isSoundAllowed() {
        // A null state or disabled key sound gives false before the ringer is checked; silent and
        // vibrate ringer modes also give false.
        if (keyboardState == null || !keyboardState.keySoundEnabled) return false;
        return audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /** Re-evaluates whether key sounds may be played. */
    public void refreshSoundState() {
        soundEnabled = isSoundAllowed();
    }

    public static void init(Context context) {
        INSTANCE.initServices(context);
    }

    public void onKeyPress(int keyCode, View view) {
        performHaptic(view);
        playKeySound(keyCode);
    }

    public boolean hasVibrator() {
        return vibrator != null && vibrator.hasVibrator();
    }

    /**
     * With no vibrator service nothing happens, and a NullPointerException from the call is logged
     * rather than thrown.
     */
    public void vibrate(long duration) {
        if (vibrator == null) return;
        try {
            vibrator.vibrate(duration);
        } catch (NullPointerException e) {
            DebugLog.logException(e);
        }
    }

    public void playKeySound(int keyCode) {
        // Nothing plays unless the cached flag allows it, whatever the theme says.
        if (!soundEnabled) return;

        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // A theme setting of false mutes key sounds, while a missing setting leaves them on.
        if (currentTheme != null && currentTheme.getSettings() != null
                && currentTheme.getSettings().getKeyboardKeySound() != null
                && !currentTheme.getSettings().getKeyboardKeySound()) return;

        if (currentTheme != null
                && currentTheme.getSoundEffects() != null && currentTheme.getSoundEffects().length > 0) {
            String category;
            // Maps the key code to a SoundPlayer category name; several codes share "shift" or
            // "mode_switcher", and any unlisted code uses "default".
            switch (keyCode) {
                case Key.CODE_SPACE:
                    category = "space";
                    break;
                case Key.CODE_SHIFT:
                case -2:
                    category = "shift";
                    break;
                case Key.CODE_DELETE:
                    category = "delete";
                    break;
                case Key.CODE_ENTER:
                    category = "enter";
                    break;
                case -10:
                    category = "language_switcher";
                    break;
                case -14:
                case -13:
                    category = "mode_switcher";
                    break;
                case -12:
                    category = "shift";
                    break;
                default:
                    category = "default";
                    break;
            }
            SoundPlayer.getInstance().playKeySound(category);
            // Returning here keeps the system keypress effect from also playing when the theme
            // supplies its own sounds.
            return;
        }

        if (audioManager == null) return;
        if (!soundEnabled) return;
        int soundEffect;
        switch (keyCode) {
            case Key.CODE_SPACE:
                soundEffect = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            case Key.CODE_ENTER:
                soundEffect = AudioManager.FX_KEYPRESS_RETURN;
                break;
            case Key.CODE_DELETE:
                soundEffect = AudioManager.FX_KEYPRESS_DELETE;
                break;
            default:
                soundEffect = AudioManager.FX_KEYPRESS_STANDARD;
                break;
        }

        // Volume comes from the stored keyboard state.
        audioManager.playSoundEffect(soundEffect, keyboardState.volume);
    }

    public void playAudio(String type,boolean isSend){
        Theme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        if (currentTheme != null && currentTheme.getSettings() != null
                && currentTheme.getSettings().getKeyboardKeySound() != null
                && !currentTheme.getSettings().getKeyboardKeySound()) return;

        String filePath = null;

        // "Stop" and "Cancel" skip the lookup; any other type is matched case-insensitively
        // against EmojiCache keys built as type plus "sendAudioURL" or "enlargeAudioURL", so
        // "heart" with isSend true looks for "heartsendAudioURL". A matching key whose value is
        // null ends the call silently.
        if (type.equalsIgnoreCase("Stop")){
            filePath = "Stop";
        } else if (type.equalsIgnoreCase("Cancel")){
            filePath = "Cancel";
        } else {
            for (Map.Entry<String, String> entry : EmojiCache.getInstance().getSounds().entrySet()) {
                if (entry.getKey().equalsIgnoreCase(AppUtils.startBuilder(type).append(isSend ? "sendAudioURL" : "enlargeAudioURL").toString())) {
                    filePath = entry.getKey();
                    if (entry.getValue() == null) return;
                    break;
                }
            }
        }

        // With no match, a default send or enlarge key is used only when its stored path names an
        // existing file.
        if (filePath == null) {
            if (EmojiCache.getInstance().getSounds().containsKey("defaultsendAudioURL")
                    && EmojiCache.getInstance().getSounds().get("defaultsendAudioURL") != null
                    && new File(EmojiCache.getInstance().getSounds().get("defaultsendAudioURL")).exists() && isSend) {
                filePath = "defaultsendAudioURL";
            } else if (EmojiCache.getInstance().getSounds().containsKey("defaultenlargeAudioURL")
                    && EmojiCache.getInstance().getSounds().get("defaultenlargeAudioURL") != null
                    && new File(EmojiCache.getInstance().getSounds().get("defaultenlargeAudioURL")).exists() && !isSend) {
                filePath = "defaultenlargeAudioURL";
            }
        }

        // Otherwise the "DefaultSend" or "DefaultEnlarge" name is used; SoundPlayer receives the
        // key name, not the file path.
        filePath =  filePath != null ? filePath : (isSend ? "DefaultSend" : "DefaultEnlarge");

        if (filePath.equals("Stop")){
            SoundPlayer.getInstance().stopSound();
        } else {
            SoundPlayer.getInstance().playDefaultSound(filePath);
        }

    }

    public void performHaptic(View view) {
        // A duration of zero or more vibrates for that many milliseconds; a negative duration asks
        // the view for a keyboard-tap haptic that ignores the system haptic setting.
        if (!keyboardState.hapticEnabled) return;
        int duration = keyboardState.vibrationDuration;
        if (duration >= 0) {
            vibrate(duration);
            return;
        }
        if (view != null) {
            try {
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

    /** Apply full keyboard state (haptic, vibration, volume, etc.) without playing feedback. */
    public void setKeyboardState(KeyboardState keyboardState) {
        this.keyboardState = keyboardState;
        this.soundEnabled = isSoundAllowed();
    }

    /** Set keyboard state, play a key sound (when allowed), and perform haptic feedback. */
    public void setKeyboardStateAndFeedback(KeyboardState keyboardState, View view) {
        // Stores the state and recomputes the sound flag, then plays the sound for key code 0
        // through playKeySound, so any theme or ringer setting that mutes key sounds also mutes
        // this one.
        this.keyboardState = keyboardState;
        this.soundEnabled = isSoundAllowed();
        playKeySound(0);
        if (!this.keyboardState.hapticEnabled) return;

        int duration = this.keyboardState.vibrationDuration;
        // Unlike performHaptic, a non-negative duration does not return early, so both the
        // vibrator and the view haptic can run.
        if (duration >= 0) {
            vibrate(duration);
        }
        if (view != null) {
            try {
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }

}
