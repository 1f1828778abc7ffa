/*
 * Stores head-creation settings in the private "head_creation" SharedPreferences, opened when the
 * class loads, so HeadCreationSDK's application context must already be set by then. All setters
 * share one Editor and call apply, which updates memory at once and writes to disk in the
 * background. Getters return fixed defaults for absent keys. setLastSelectedHead also announces
 * the new id through HeadCreationFlowCloseListener.
 */
package com.zenrania.headcreation.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrania.headcreation.listenable.HeadCreationFlowCloseListener;
import com.zenrania.headcreation.sdk.HeadCreationSDK;

import kotlin.jvm.internal.Intrinsics;

public final class HeadPreferences {

    public static final HeadPreferences instance = new HeadPreferences();

    private static SharedPreferences prefs;

    private static SharedPreferences.Editor editor;

    static {
        SharedPreferences sharedPreferences = HeadCreationSDK.INSTANCE.getApplicationContext()
                .getSharedPreferences("head_creation", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "HeadCreationSDK.applicat…xt.MODE_PRIVATE\n        )");
        prefs = sharedPreferences;

        // One editor is reused by every setter, so edits staged on it by any caller are written
        // out by the next apply.
        SharedPreferences.Editor editorInstance = prefs.edit();
        Intrinsics.checkNotNullExpressionValue(editorInstance, "mSharedPreferences.edit()");
        editor = editorInstance;
    }

    private HeadPreferences() {

    }

    public static boolean isKillSwitchOn() {
        // Defaults to true, so the switch counts as on until setKillSwitch(false) has been stored.
        return HeadPreferences.prefs.getBoolean("kill_switch", true);
    }

    public static void setAppLocale(String appLocale) {
        HeadPreferences.editor.putString("app_locale", appLocale).apply();
    }

    public static String getAppLocale() {
        // Returns null when no locale has been saved.
        return HeadPreferences.prefs.getString("app_locale", null);
    }

    public static void setKillSwitch(boolean enable) {
        HeadPreferences.editor.putBoolean("kill_switch", enable).apply();
    }

    public static void setAnyHeadCreated() {
        HeadPreferences.editor.putBoolean("is_any_head_created", true).apply();
    }

    public static boolean isAnyHeadCreated() {
        return HeadPreferences.prefs.getBoolean("is_any_head_created", false);
    }

    public static void setMascotHeadSeeded() {
        HeadPreferences.editor.putBoolean("is_mascot_head_seeded", true).apply();
    }

    public static boolean isMascotHeadSeeded() {
        return prefs.getBoolean("is_mascot_head_seeded", false);
    }

    public static final String getMaleHeadDefault() {
        // When no value is stored, this returns the sentinel id "-1", while the female default
        // falls back to "-2".
        String heads = prefs.getString("male_head_default", "-1");
        return heads;
    }

    public static final String getFemaleHeadDefault() {
        String heads = prefs.getString("female_head_default", "-2");
        return heads;
    }

    public static final String getLastSelectedGender() {
        String gender = prefs.getString("last_selected_gender_head", "male");
        Intrinsics.checkNotNull(gender);
        return gender;
    }

    public static final void setLoadingScreenTimeout(long loadingScreenTimeout) {
        editor.putLong("loading_screen_timeout", loadingScreenTimeout);
        editor.apply();
    }

    public static final long getLoadingScreenTimeout() {
        // Returns 4000 until a timeout has been saved.
        return prefs.getLong("loading_screen_timeout", 4000L);
    }

    public static final void setLastSelectedGender(String gender) {
        Intrinsics.checkNotNullParameter(gender, "gender");
        editor.putString("last_selected_gender_head", gender);
        editor.apply();
    }

    public static final String getLastSelectedHead() {
        String s = prefs.getString("last_selected_head", "-1");
        Intrinsics.checkNotNull(s);
        return s;
    }

    public static final void setLastSelectedHead(String lastSelectedHeadId) {
        Intrinsics.checkNotNullParameter(lastSelectedHeadId, "lastSelectedHeadId");
        editor.putString("last_selected_head", lastSelectedHeadId);
        editor.apply();
        // Posting after apply means a subscriber that calls getLastSelectedHead already sees the
        // new id, because apply updates the in-memory values immediately.
        HeadCreationFlowCloseListener.INSTANCE.post(lastSelectedHeadId);
    }

    public static final void setFemaleHeadDefault(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        editor.putString("female_head_default", id);
        editor.apply();
    }

    public static final void setMaleHeadDefault(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        editor.putString("male_head_default", id);
        editor.apply();
    }

    public static final void applyChanges() {
        // Writes out anything staged on the shared editor that has not been applied yet; each
        // setter here already applies its own change.
        editor.apply();
    }
}
