/*
 * Builds the cloud sync JSON from settings set to non-default values and resets those settings on
 * the device. It then restores from the JSON and checks that the values come back. Both the Bobble
 * shared preferences and the values written through PrefsHelper are covered. Settings marked as
 * changed on this device are cleared first, because the restore keeps those.
 */
package com.quadarix.bobbleapp.bigmoji;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadarix.bobbleapp.prefs.AppPrefs2;
import com.quadarix.bobbleapp.prefs.DirtySettingPrefs;
import com.quadarix.bobbleapp.util.LocalServerRunner;
import com.quadarix.bobbleapp.util.PrefsHelper;
import com.quadarix.bobbleapp.util.RemoteConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Settings built for cloud sync come back after the device's settings are cleared. */
@RunWith(LocalServerRunner.class)
public class CloudSettingsApplierTest {
    @Test
    public void settingsRoundTripThroughTheCloudJson() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = AppPrefs2.getBobblePreferences(context);
        // commit writes synchronously, so the values are stored before the JSON is built.
        prefs.edit().putBoolean("show_suggestions", false).putBoolean("auto_cap", false).commit();
        PrefsHelper.putBoolean("keyBorderEnabled", true, false);
        // Clears PrefsHelper's cached values so that later reads come from storage.
        PrefsHelper.clearPrefCache();

        String json = RemoteConfigUtils.buildSyncSettingsJson(context);

        // Removed keys read as their default, true, and the border flag is set back to false.
        prefs.edit().remove("show_suggestions").remove("auto_cap").commit();
        PrefsHelper.putBoolean("keyBorderEnabled", false, false);
        PrefsHelper.clearPrefCache();
        // Settings the user changed on this device are kept by the restore; a fresh device has none.
        DirtySettingPrefs.getInstance().clearAll();
        // Confirms the reset took effect before the restore.
        assertTrue(prefs.getBoolean("show_suggestions", true));
        assertFalse(PrefsHelper.getBooleanPref("keyBorderEnabled"));

        // Only the JSON built earlier carries the false, false and true values checked below.
        CloudSettingsApplier.restoreSettings(context, json);

        assertFalse(prefs.getBoolean("show_suggestions", true));
        assertFalse(prefs.getBoolean("auto_cap", true));
        assertTrue(PrefsHelper.getBooleanPref("keyBorderEnabled"));
    }
}
