/*
 * Checks that EmojiBarController builds its keyboard state from values the settings screens stored
 * in two preference files in device-protected storage, and that a setter changes that state
 * afterwards. The preferences are committed before either init call, so they are on disk when the
 * state is built. The static init takes the context, and the instance init then takes the locale
 * and input state; getCurrent is read only after both calls.
 */
package com.android.inputmethod.indic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import com.android.inputmethod.indic.InputState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: KeyboardSettingPref, which the keyboard settings are read through, keeps the
// preferences of the first app its sandbox ran.
@Config(instrumentedPackages = "com.android.inputmethod.indic.settings")
public class EmojiBarControllerTest {

    @Test
    public void settingsComeFromWhatTheSettingsScreensStored() {
        Context context = RuntimeEnvironment.getApplication();
        // The values are written through the device-protected storage context, so the asserts
        // below pass only if the controller reads that storage.
        Context storage = ContextCompat.createDeviceProtectedStorageContext(context);
        storage.getSharedPreferences("BobblePrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("pref_key_use_contacts_dict", false)
                .putString("auto_correction_threshold", "0")
                .commit();
        storage.getSharedPreferences("bobble_keyboard_setting", Context.MODE_PRIVATE).edit()
                .putBoolean("kb_server_setting_keySound", false)
                .putBoolean("kb_user_setting_keySound", true)
                .putString("kb_user_setting_vibrationMode", "custom")
                .putInt("kb_user_setting_customVibrationDuration", 40)
                .commit();

        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        EmojiBarController holder = EmojiBarController.getInstance();
        EmojiBarController.init(context);
        holder.init(context, Locale.US, new InputState(editorInfo, false, "pkg"));
        KeyboardState state = holder.getCurrent();

        assertTrue(state.isSuggestionsAllowed());
        assertFalse(state.useContactsDict);
        assertFalse(state.correction.enabled);
        assertTrue("a user value wins over a server value", state.keySoundEnabled);
        assertEquals(40, state.vibrationDuration);
        assertTrue(state.hapticEnabled);

        // The new correction value is visible through getCurrent with no second init call.
        assertEquals(1, holder.setAutoCorrectEnabled(true));
        assertTrue(holder.getCurrent().correction.enabled);
    }
}
