/*
 * Builds InputState from an EditorInfo's inputType and imeOptions and checks which gates open for
 * plain text, password, incognito, number and null fields.
 */
package com.android.inputmethod.indic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The field gates the top-bar icons read: free text opens them, password/incognito close them. */
@RunWith(RobolectricTestRunner.class)
public class InputStateTest {

    private static InputState state(int inputType, int imeOptions) {
        EditorInfo info = new EditorInfo();
        info.inputType = inputType;
        info.imeOptions = imeOptions;
        // The other two constructor arguments stay fixed (false and a package name), so only the
        // field's flags vary between cases.
        return new InputState(info, false, "pkg");
    }

    @Test
    public void topBarGatesFollowTheField() {
        InputState text = state(InputType.TYPE_CLASS_TEXT, 0);
        assertTrue(text.contentAllowed && text.iconsAllowed);
        assertFalse(text.restrictedInput || text.restrictedEditor || text.extrasBlocked || text.isBlocked());

        InputState password = state(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, 0);
        assertTrue(password.restrictedInput && password.secureInput && password.extrasBlocked);
        assertFalse(password.contentAllowed);

        // The no-personalized-learning flag marks the editor as restricted, which blocks extras
        // without marking the input secure.
        InputState incognito = state(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING);
        assertTrue(incognito.restrictedEditor && incognito.extrasBlocked);
        assertFalse(incognito.contentAllowed || incognito.secureInput);

        // Number fields turn the icons off, and TYPE_NULL marks the whole state blocked.
        InputState number = state(InputType.TYPE_CLASS_NUMBER, 0);
        assertFalse(number.iconsAllowed);
        assertTrue(state(InputType.TYPE_NULL, 0).isBlocked());
    }
}
