package com.quadarix.bobbleapp.analytics;

import android.content.ComponentName;
import android.provider.Settings;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleime.sdk.BobbleIMESDK;

import org.json.JSONObject;

/**
 * Onboarding events: the keyboard personalization screen (static loggers) and the keyboard
 * enabling flow (the events object).
 */
public class KeyboardOnboarding {
    private static final String SCREEN = "kb_personalization_screen";

    public static final Events events = new Events();

    public static void logScreenViewed() {
        EventLogger2.getInstance().logEvent2(SCREEN, "onboarding", "kb_personalization_screen_viewed", "");
    }

    public static void logKeyboardShown() {
        EventLogger2.getInstance().logEvent2(SCREEN, "onboarding", "kb_personalization_keyboard_shown", "");
    }

    public static void logKeyboardClosed() {
        EventLogger2.getInstance().logEvent2(SCREEN, "onboarding", "kb_personalization_keyboard_closed", "");
    }

    public static void logExploreClicked() {
        EventLogger2.getInstance().logEvent2(SCREEN, "onboarding", "kb_personalization_explore_clicked", "");
    }

    public static class Events {
        private static final String ENABLER_SCREEN = "kb_enable_screen";

        /**
         * Package of the input method the system has selected now, or "" when none is set.
         */
        public String getCurrentKeyboardPackage() {
            String id = Settings.Secure.getString(BobbleApp.getInstance().getApplicationContext().getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            ComponentName component = id == null ? null : ComponentName.unflattenFromString(id);
            return component == null ? "" : component.getPackageName();
        }

        public void logKeyboardSelectionPopupShown() {
            log("kb_selection_popup_shown", "current_keyboard", getCurrentKeyboardPackage());
        }

        public void logManageKeyboardsStatus(BobbleIMESDK.IMEInstallStatus status) {
            log("manage_keyboards_status", "status", status == null ? "" : status.name().toLowerCase());
        }

        public void logSystemKeyboardScreenShown(String source) {
            log("system_keyboard_screen_shown", "source", source);
        }

        public void logKeyboardEnabled() {
            log("kb_enabled", "current_keyboard", getCurrentKeyboardPackage());
        }

        public void logKeyboardSelected(String previousKeyboard) {
            log("kb_selected", "previous_keyboard", previousKeyboard);
        }

        private void log(String eventName, String key, String value) {
            try {
                JSONObject json = new JSONObject();
                json.put(key, value);
                EventLogger2.getInstance().logEvent2(ENABLER_SCREEN, "onboarding", eventName, json.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
