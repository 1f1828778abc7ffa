/*
 * Stores keyboard settings in the private "bobble_keyboard_setting" preferences file under two
 * namespaces: each key gets a "kb_user_setting_" or "kb_server_setting_" prefix, so one name can
 * hold a user value and a server value side by side. Setters only stage values on one editor
 * shared by the whole process, and nothing reaches the stored values the getters read until
 * apply() runs. User setters also mark the bare key dirty in DirtySettingPrefs and apply that
 * store at once, while server setters do not.
 */
package com.quadarix.bobbleapp.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.util.DebugLog;

import app.helpers.AppUtils;

public class KeyboardSettingPref {
    /**
     * Created lazily by getInstance(). prefs and editor are static and filled by the constructor,
     * so they can be used only after the first getInstance() call.
     */
    private static KeyboardSettingPref instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    @SuppressLint("CommitPrefEdits")
    private KeyboardSettingPref() {
        prefs = AppUtils.getSharedPreferences(BobbleApp.getInstance(), "bobble_keyboard_setting", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
    public static synchronized KeyboardSettingPref getInstance() {
        if (instance == null) {
            instance = new KeyboardSettingPref();
        }
        return instance;
    }

    /**
     * Commits every change staged through the shared editor by any setter since the last apply.
     * The values the getters read change at once, and the disk write happens in the background.
     */
    public void apply() {
        if (editor != null) {
            DebugLog.logError("KeyboardSettingPref", "KeyboardSettingPref apply");
            editor.apply();
        }
    }


    public String getUserString(String key) {
        DebugLog.logError("KeyboardSettingPref", "KeyboardSettingPref getUserPreference " + key);
        // An absent key yields null, which differs from a stored empty string. Reading a key
        // stored with a different type throws ClassCastException.
        if (!prefs.contains("kb_user_setting_" + key)) {
            return null;
        }
        return prefs.getString("kb_user_setting_" + key, "");   }

    public String getServerString(String key) {
        DebugLog.logError("KeyboardSettingPref", "KeyboardSettingPref getServerPreference");
        if (!prefs.contains("kb_server_setting_" + key)) {
            return null;
        }
        return prefs.getString("kb_server_setting_" + key, ""); }

    public int getUserInt(String key) {
        DebugLog.logError("KeyboardSettingPref", "KeyboardSettingPref getUserPreference");
        // An absent key returns -1, so a stored -1 reads the same as no value.
        if (!prefs.contains("kb_user_setting_" + key)) {
            return -1;
        }
        return prefs.getInt("kb_user_setting_" + key, -1);   }

    public int getServerInt(String key) {
        DebugLog.logError("KeyboardSettingPref", "KeyboardSettingPref getServerPreference");
        if (!prefs.contains("kb_server_setting_" + key)) {
            return -1;
        }
        return prefs.getInt("kb_server_setting_" + key, -1); }
    public void setUserBoolean(String key, boolean value) {
        DebugLog.logError("KeyboardSettingPref", "KeyboardSettingPref setUserPreference " + key);
        editor.putBoolean("kb_user_setting_" + key, value);
        // The dirty mark uses the bare key without the prefix and is applied right away, while the
        // value itself stays staged until this class's apply().
        DirtySettingPrefs.getInstance().markDirty(key);
        DirtySettingPrefs.getInstance().apply();
    }

    /**
     * Server values are not marked dirty and stay staged until apply().
     */
    public void setServerBoolean(String key, boolean value) {
        DebugLog.logError("KeyboardSettingPref", "KeyboardSettingPref setServerPreference " + key);
        editor.putBoolean("kb_server_setting_" + key, value);

    }

    /**
     * Returns a boxed Boolean so that null can mean the key was never stored; a caller that
     * unboxes that null gets a NullPointerException.
     */
    public Boolean getServerBoolean(String key) {
        DebugLog.logError("KeyboardSettingPref", "KeyboardSettingPref getServerPreference");

        if (!prefs.contains("kb_server_setting_" + key)) {
            return null;
        }
        return prefs.getBoolean("kb_server_setting_" + key, false); }

    public Boolean getUserBoolean(String key) {
        DebugLog.logError("KeyboardSettingPref", "KeyboardSettingPref getUserPreference");
        if (!prefs.contains("kb_user_setting_" + key)) {
            return null;
        }
        return prefs.getBoolean("kb_user_setting_" + key, false);   }

    public void setServerString(String key, String value) {
        DebugLog.logError("KeyboardSettingPref", "KeyboardSettingPref setServerPreference " + key);
        editor.putString("kb_server_setting_" + key, value);

    }

    public void setUserString(String key, String value) {
        DebugLog.logError("KeyboardSettingPref", "KeyboardSettingPref setUserPreference " + key);
        editor.putString("kb_user_setting_" + key, value);
        DirtySettingPrefs.getInstance().markDirty(key);
        DirtySettingPrefs.getInstance().apply();
    }

    public void setServerInt(String key, int value) {
        DebugLog.logError("KeyboardSettingPref", "KeyboardSettingPref setServerPreference " + key);
        editor.putInt("kb_server_setting_" + key, value);

    }

    public void setUserInt(String key, int value) {
        DebugLog.logError("KeyboardSettingPref", "KeyboardSettingPref setUserPreference " + key);
        editor.putInt("kb_user_setting_" + key, value);
        DirtySettingPrefs.getInstance().markDirty(key);
        DirtySettingPrefs.getInstance().apply();
    }
}
