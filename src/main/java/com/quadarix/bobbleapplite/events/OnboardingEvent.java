/*
 * Builds analytics events for onboarding screens and permission popups and hands them to
 * EventLogger. Each method fills a new JSONObject with the current session id from
 * RegionalBobbleApp plus fixed or argument-derived fields. It then calls EventLogger.logEvent with
 * a screen name, an action and an event name, in that order. The only state shared between calls
 * is the permission popup display counter in AppPreferences, which logPermissionPopUpViewed
 * increments and logSysPermissionPopUpViewed only reads. A JSONException from building the payload
 * is rethrown unchecked through sneakyThrow, except in logSysPermissionPopUpClicked, which
 * declares it.
 */
package com.quadarix.bobbleapplite.events;

import com.quadarix.bobbleapplite.BuildConfig;
import com.quadarix.bobbleapplite.RegionalBobbleApp;
import com.quadarix.bobbleapplite.costants.EventConstants;
import com.quadarix.bobbleapplite.logs.EventLogger;
import com.quadarix.bobbleapplite.prefrences.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnboardingEvent {
    /**
     * Single shared instance; the private constructor keeps other code from creating more.
     */
    public static final OnboardingEvent INSTANCE = new OnboardingEvent();

    private OnboardingEvent() {
    }

    /**
     * Sends action "popup" with popup_type "keyboard_activated" under the pop-up screen name, and
     * does not touch the permission popup counter.
     */
    public final void logKeyboardActivated() {
        try {
            JSONObject params = new JSONObject();
            params.put("session_id", RegionalBobbleApp.Companion.getMInstance().getSessionId());
            params.put("popup_type", "keyboard_activated");
            EventLogger.INSTANCE.logEvent(EventConstants.INSTANCE.getAPP_POP_UP_SCREEN(), "popup", "popup_viewed", params);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final void logAppOpenedEvent() {
        try {
            JSONObject params = new JSONObject();
            params.put("session_id", RegionalBobbleApp.Companion.getMInstance().getSessionId());
            EventLogger.INSTANCE.logEvent(EventConstants.INSTANCE.getSPLASH_SCREEN_NAME(), "app_open", "app_opened", params);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The counter picks the action: homeViewCounter 0 gives is_first_time 1 and action
     * "app_onboarding", while 3 gives is_first_time 0 and action "app_home". available_tabs and
     * tab_opened_at are always sent as 0.
     */
    public final void logAppHomeViewEvent(int homeViewCounter) {
        try {
            JSONObject params = new JSONObject();
            // The very first home view counts as part of onboarding
            int isInstallationViewEvent = homeViewCounter == 0 ? 1 : 0;
            params.put("session_id", RegionalBobbleApp.Companion.getMInstance().getSessionId());
            params.put("available_tabs", 0);
            params.put("tab_opened_at", 0);
            params.put("is_first_time", isInstallationViewEvent);
            EventLogger.INSTANCE.logEvent(EventConstants.INSTANCE.getAPP_HOME(), isInstallationViewEvent != 0 ? "app_onboarding" : "app_home", "app_home_viewed", params);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final void logEducationScreenLanded() {
        try {
            JSONObject params = new JSONObject();
            params.put("session_id", RegionalBobbleApp.Companion.getMInstance().getSessionId());
            EventLogger.INSTANCE.logEvent(EventConstants.INSTANCE.getAPP_SCREEN_NAME(), "app_onboarding", "kb_tutorial_landed", params);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * clickCounter is logged exactly as given; nothing here stores it, so the caller keeps the
     * running count.
     */
    public final void logEnableButtonClick(int clickCounter) {
        try {
            JSONObject params = new JSONObject();
            params.put("session_id", RegionalBobbleApp.Companion.getMInstance().getSessionId());
            params.put("click_counter", clickCounter);
            EventLogger.INSTANCE.logEvent(EventConstants.INSTANCE.getAPP_SCREEN_NAME(), "app_onboarding", "kb_enable_clicked", params);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final void logSelectButtonClick() {
        try {
            JSONObject params = new JSONObject();
            params.put("session_id", RegionalBobbleApp.Companion.getMInstance().getSessionId());
            EventLogger.INSTANCE.logEvent(EventConstants.INSTANCE.getAPP_SCREEN_NAME(), "app_onboarding", "kb_select_clicked", params);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final void logSelectionViewed() {
        try {
            JSONObject params = new JSONObject();
            params.put("session_id", RegionalBobbleApp.Companion.getMInstance().getSessionId());
            EventLogger.INSTANCE.logEvent(EventConstants.INSTANCE.getAPP_SCREEN_NAME(), "app_onboarding", "kb_selection_viewed", params);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Logs the in-app permission popup, labelled "contact_location" with source "app", and updates
     * the stored display counter as a side effect, so calling it twice for one display changes the
     * count twice.
     */
    public final void logPermissionPopUpViewed() {
        try {
            // Read the display counter before incrementing; the logged counter is the new value
            int count = AppPreferences.Companion.getInstance().getPermissionPopUpDisplayCounter().get();
            AppPreferences.Companion.getInstance().getPermissionPopUpDisplayCounter().incrementCount();
            JSONObject params = new JSONObject();
            params.put("session_id", RegionalBobbleApp.Companion.getMInstance().getSessionId());
            params.put("popup_type", "permission");
            params.put("metadata", "");
            params.put("popup", "contact_location");
            params.put("popup_source", "app");
            params.put("is_forceful", 0);
            params.put("current_app_version", BuildConfig.VERSION_CODE);
            // Example: if get() returned 4 before the increment, counter is sent as 5.
            params.put("counter", count + 1);
            EventLogger.INSTANCE.logEvent(EventConstants.INSTANCE.getAPP_SCREEN_NAME(), EventConstants.INSTANCE.getAPP_PERMISSION(), EventConstants.INSTANCE.getPOP_UP_VIEWED(), params);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sends the same fixed popup fields as logPermissionPopUpViewed but no counter; allow true
     * gives action "allowed_once", false gives "denied".
     */
    public final void logPermissionPopUpClicked(boolean allow) {
        try {
            JSONObject params = new JSONObject();
            params.put("session_id", RegionalBobbleApp.Companion.getMInstance().getSessionId());
            params.put("popup_type", "permission");
            params.put("metadata", "");
            params.put("popup", "contact_location");
            params.put("popup_source", "app");
            params.put("is_forceful", 0);
            params.put("current_app_version", BuildConfig.VERSION_CODE);
            params.put("action", allow ? "allowed_once" : "denied");
            EventLogger.INSTANCE.logEvent(EventConstants.INSTANCE.getAPP_SCREEN_NAME(), EventConstants.INSTANCE.getAPP_PERMISSION(), EventConstants.INSTANCE.getPOP_UP_CLICKED(), params);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Logs the system permission dialog, with popup taken from EventConstants.getPermissionMapping
     * for permissionType and source "system"; a null permissionType fails the Kotlin check before
     * anything is logged.
     */
    public final void logSysPermissionPopUpViewed(String permissionType) {
        Intrinsics.checkNotNullParameter(permissionType, "permissionType");
        try {
            // Reads the counter without incrementing and logs it unchanged, so it reports whatever
            // value the last logPermissionPopUpViewed left stored.
            int count = AppPreferences.Companion.getInstance().getPermissionPopUpDisplayCounter().get();
            JSONObject params = new JSONObject();
            params.put("session_id", RegionalBobbleApp.Companion.getMInstance().getSessionId());
            params.put("popup_type", "permission");
            params.put("metadata", "");
            params.put("popup", EventConstants.INSTANCE.getPermissionMapping(permissionType));
            params.put("popup_source", "system");
            params.put("is_forceful", 0);
            params.put("current_app_version", BuildConfig.VERSION_CODE);
            params.put("counter", count);
            EventLogger.INSTANCE.logEvent(EventConstants.INSTANCE.getAPP_SCREEN_NAME(), EventConstants.INSTANCE.getAPP_PERMISSION(), EventConstants.INSTANCE.getPOP_UP_VIEWED(), params);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds the same fields as logSysPermissionPopUpViewed minus counter, plus the allow or deny
     * action; with no try block, a JSONException reaches the caller, which must catch or declare
     * it.
     */
    public final void logSysPermissionPopUpClicked(String permissionType, boolean allow) throws JSONException {
        Intrinsics.checkNotNullParameter(permissionType, "permissionType");
        JSONObject params = new JSONObject();
        params.put("session_id", RegionalBobbleApp.Companion.getMInstance().getSessionId());
        params.put("popup_type", "permission");
        params.put("metadata", "");
        params.put("popup", EventConstants.INSTANCE.getPermissionMapping(permissionType));
        params.put("popup_source", "system");
        params.put("is_forceful", 0);
        params.put("current_app_version", BuildConfig.VERSION_CODE);
        params.put("action", allow ? "allowed_once" : "denied");
        EventLogger.INSTANCE.logEvent(EventConstants.INSTANCE.getAPP_SCREEN_NAME(), EventConstants.INSTANCE.getAPP_PERMISSION(), EventConstants.INSTANCE.getPOP_UP_CLICKED(), params);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged;
        // the RuntimeException return type only lets callers write throw sneakyThrow(e) so the
        // compiler sees the catch block end.
        throw (T) thrown;
    }
}
