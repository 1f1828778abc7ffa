/*
 * Logs keyboard session lifecycle events: opening, the opened-time measurement, closing, and a
 * one-time first-open event. Open and close share foregroundStartTime, so logKeyboardSessionOpened
 * must run before logKeyboardSessionClosed for session_time to measure the session. Each open and
 * close sends both an older logEvent entry and a builder-based event. A separate short list of
 * session ids is kept with the most recent first.
 */
package com.quadarix.bobbleapp.analytics;

import com.quadarix.bobbleapp.analytics2.EventLogger2;
import com.quadarix.bobbleapp.analytics2.ThemeManager;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;
import com.quadarix.bobbleapp.util.BobbleUtils;
import app.helpers.AppUtils;

import java.util.ArrayList;

public class KeyboardSessionEvents
{
    /**
     * Most recent session id first, with no duplicates. The 15 passed here is only the initial
     * capacity; the list is trimmed in addRecentSessionId.
     */
    private static ArrayList<String> recentSessionIds = new ArrayList<>(15);



    /**
     * Wall-clock time of the last open. It stays 0 until the first open, so a close with no prior
     * open reports the full current epoch time as session_time.
     */
    private static long foregroundStartTime = 0L;

    public static void logKeyboardSessionOpened(String sessionId, String packageName, String boxType, long oepnCloseCount, String orientation)
    {
        foregroundStartTime = System.currentTimeMillis();
        EventLogger2.getInstance().logEvent("keyboard view", AppUtils.concat("Entered Foreground_", packageName), "entered_foreground", sessionId);
        // Both ids come from the current layout. There is no try here, so an exception from a null
        // layout reaches the caller before any builder event is sent.
        long langId = ActiveLanguages.getInstance().getCurrentLayout().getLanguageId();
        long layoutId = ActiveLanguages.getInstance().getCurrentLayout().getId();
            EventLogger2.newEventBuilder().
                setScreen("kb_home").
                setEvent("kb_session_opened").
                putJsonValue("session_id", sessionId).
                putJsonValue("session_counter", KeyboardPrefs.getInstance().getKeyboardSessions()).
                putJsonValue("box_type", boxType).
                putJsonValue("package_name", packageName).
                putJsonValue("open_time", oepnCloseCount).
                putJsonValue("is_light_theme", ThemeManager.getInstance().getCurrentTheme().isLightTheme()).
                putJsonValue("mode", (BobbleUtils.isDeviceNotProvisioned())?"oobe":"normal").
                putJsonValue("theme_id", ThemeManager.getInstance().getCurrentTheme().getThemeId()).
                putJsonValue("orientation", orientation).
                putJsonValue("language_id",langId).
                putJsonValue("layout_id",layoutId).
                buildAndSendLegacy();

        // The preference flag is set only after keyboard_first_open has been sent, so the event
        // goes out once for as long as the stored flag stays true.
        if (!KeyboardPrefs.getInstance().isFirstKeyboardOpenLogged()) {
            EventLogger2.
                    newEventBuilder().
                    setScreen("kb_home").
                    setEvent("keyboard_first_open").
                    setTitle("Keyboard First Open").
                    putJsonValue("session_id", sessionId).
                    putJsonValue("session_counter", KeyboardPrefs.getInstance().getKeyboardSessions()).
                    putJsonValue("box_type", boxType).
                    putJsonValue("package_name", packageName).
                    putJsonValue("mode", (BobbleUtils.isDeviceNotProvisioned())?"oobe":"normal").
                    buildAndSendLegacy();
            KeyboardPrefs.getInstance().setFirstKeyboardOpenLogged(true);
        }

    }


    public static void logKeyboardOpenedTime(long keyboardTime, boolean oobeStatus) {
        // oobeStatus selects the first-time key and title; otherwise the regular ones are used.
        // The time is sent as its string value.
        String key = oobeStatus ? "opened_keyboard_first_time" : "opened_keyboard_regular_time";
        String title = oobeStatus ? "Keyboard First Opened Time" : "Keyboard Regular Opened Time";
        EventLogger2.getInstance().logEvent("keyboard view", title, key, String.valueOf(keyboardTime));
    }

    public static void logKeyboardSessionClosed(String sessionId, String packageName, long oepnCloseCount)
    {
        // For example, an open at 1000 ms and a close at 6500 ms give a session_time of 5500.
        long timeElapsed = System.currentTimeMillis() - foregroundStartTime;
        EventLogger2.getInstance().logEvent("keyboard view", AppUtils.concat("Entered Background_",packageName), "entered_background", sessionId);

        EventLogger2.newEventBuilder().
                setScreen("kb_home").
                setEvent("kb_session_closed").
                putJsonValue("session_id", sessionId).
                putJsonValue("session_time", timeElapsed).
                putJsonValue("package_name", packageName).
                putJsonValue("close_time", oepnCloseCount).
                buildAndSendLegacy();
    }


    /**
     * Moves an existing id to the front instead of adding a duplicate, so adding B to [A, B, C]
     * gives [B, A, C].
     */
    public static void addRecentSessionId(String sessionId)
    {
        if(recentSessionIds.contains(sessionId))
            recentSessionIds.remove(sessionId);
        recentSessionIds.add(0,sessionId);
        if(recentSessionIds.size() > 15)
        {
            for (int i=15 ;i<recentSessionIds.size();i=i+1+1)
                recentSessionIds.remove(i);
        }
    }

}
