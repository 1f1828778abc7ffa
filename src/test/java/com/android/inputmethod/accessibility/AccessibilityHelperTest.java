/*
 * Checks that the headphone hint is announced for a password field but not for a plain text field,
 * and that it stops for passwords once TalkBack's speak-passwords secure setting is 1.
 */
package com.android.inputmethod.accessibility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.compat.TalkBackSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityHelperTest {

    @Test
    public void headphoneHintOnlyForPasswordsThatTalkBackWouldNotSpeak() {
        Context context = RuntimeEnvironment.getApplication();
        AccessibilityHelper.init(context);
        AccessibilityHelper helper = AccessibilityHelper.getInstance();
        EditorInfo password = new EditorInfo();
        password.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        EditorInfo plain = new EditorInfo();
        plain.inputType = InputType.TYPE_CLASS_TEXT;

        assertTrue(helper.shouldAnnounceUseHeadphones(password));
        assertFalse(helper.shouldAnnounceUseHeadphones(plain));

        // The setting is written through the content resolver after init, so the last assertion
        // holds only if the helper reads it at the time of each call.
        Settings.Secure.putInt(context.getContentResolver(), TalkBackSettings.SPEAK_PASSWORD_SETTING, 1);
        assertFalse(helper.shouldAnnounceUseHeadphones(password));
    }
}
