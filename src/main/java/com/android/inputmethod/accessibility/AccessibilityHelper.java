package com.android.inputmethod.accessibility;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.compat.TalkBackSettings;
import com.android.inputmethod.indic.SuggestionInfo;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.quadarix.bobbleapp.R;

/**
 * Process-wide singleton. init must be called with a Context before the other methods, because the
 * context and both system services stay null until then.
 */
public final class AccessibilityHelper {
    private static final String eventClassName = AccessibilityHelper.class.getName();
    private static final AccessibilityHelper instance = new AccessibilityHelper();
    private static final String packageName = AccessibilityHelper.class.getPackage().getName();
    private static final String tag = "b";
    private AccessibilityManager accessibilityManager;
    private AudioManager audioManager;
    private Context context;
    private String suggestion;
    private String typedWord;

    private AccessibilityHelper() {
    }

    public static void init(Context context) {
        instance.initServices(context);
    }

    private void initServices(Context context) {
        this.context = context;
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isTouchExplorationOn() {
        return isAccessibilityEnabled() && accessibilityManager.isTouchExplorationEnabled();
    }

    public static AccessibilityHelper getInstance() {
        return instance;
    }

    public boolean shouldAnnounceUseHeadphones(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }
        String settingName = TalkBackSettings.SPEAK_PASSWORD_SETTING;
        // If the TalkBack speak-password setting is nonzero, no hint is given. A missing setting
        // counts as 0.
        if (settingName != null && Settings.Secure.getInt(context.getContentResolver(), settingName, 0) != 0) {
            return false;
        }
        // With wired or Bluetooth A2DP audio active, no headphone hint is given.
        if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()) {
            return false;
        }
        // Only password inputs get the hint.
        return InputTypeUtils.isPasswordInputType(editorInfo.inputType);
    }

    public boolean isAccessibilityEnabled() {
        return accessibilityManager.isEnabled();
    }

    public void setSuggestion(SuggestionInfo suggestionInfo, String inputComposed) {
        if (suggestionInfo.willAutoCorrect) {
            // A suggestion is kept only when it will auto-correct. The word at position 1 is
            // stored as the correction, together with the text that was typed.
            suggestion = suggestionInfo.getWord(1);
            typedWord = inputComposed;
            return;
        }
        // Clearing both makes getAutoCorrectAnnouncement return the description unchanged.
        suggestion = null;
        typedWord = null;
    }

    public String getAutoCorrectAnnouncement(String contentDescription, boolean isSuggestionScrollable) {
        // The description is left as is when nothing would change: no correction, or a correction
        // equal to the typed word.
        if (TextUtils.isEmpty(suggestion) || TextUtils.equals(suggestion, typedWord)) {
            return contentDescription;
        }
        // A scrollable strip uses the obscured message, which carries only the description.
        // Otherwise the typed word and the correction are spoken as well.
        if (isSuggestionScrollable) {
            return context.getString(R.string.spoken_auto_correct_obscured, new Object[]{contentDescription});
        }
        return context.getString(R.string.spoken_auto_correct, new Object[]{contentDescription, typedWord, suggestion});
    }

    public void announce(View view, CharSequence charSequence) {
        if (accessibilityManager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setPackageName(packageName);
            event.setClassName(eventClassName);
            event.setEventTime(SystemClock.uptimeMillis());
            event.setEnabled(true);
            event.getText().add(charSequence);
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            ViewParent parent = view.getParent();
            // The event is only sent through a ViewGroup parent; a detached view announces
            // nothing.
            if (parent != null && (parent instanceof ViewGroup)) {
                parent.requestSendAccessibilityEvent(view, event);
            }
        }
    }

    public void announceHeadphoneHint(View view, EditorInfo editorInfo, boolean isLongpress) {
        if (shouldAnnounceUseHeadphones(editorInfo)) {
            announce(view, context.getText(R.string.spoken_use_headphones));
        }
    }

    public void sendEvent(AccessibilityEvent ev) {
        if (accessibilityManager.isEnabled()) {
            accessibilityManager.sendAccessibilityEvent(ev);
        }
    }
}
