/*
 * Checks how InputTypeUtils sorts input-type bit sets into plain, visible and web password kinds.
 * Also checks the flags InputState derives from an EditorInfo for phone and email fields.
 */
package com.android.inputmethod.latin.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.indic.InputState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputTypeUtilsTest {

    @Test
    public void passwordKindsAreToldApart() {
        // Each text case combines this class with one variation.
        int text = InputType.TYPE_CLASS_TEXT;
        assertTrue(InputTypeUtils.isPasswordInputType(text | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // A number-class password also counts, not only text ones.
        assertTrue(InputTypeUtils.isPasswordInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD));
        // A visible password is left out of isPasswordInputType and has a check of its own on the
        // next line.
        assertFalse(InputTypeUtils.isPasswordInputType(text | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        assertTrue(InputTypeUtils.isVisiblePasswordInputType(text | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        assertTrue(InputTypeUtils.isWebPasswordInputType(text | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD));
        // The email variation shares bits with the password ones and must not count as one.
        assertFalse(InputTypeUtils.isPasswordInputType(text | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
    }

    @Test
    public void editorFieldsAreClassified() {
        EditorInfo phone = new EditorInfo();
        phone.inputType = InputType.TYPE_CLASS_PHONE;
        // The state is built from the EditorInfo alone; only its inputType is set.
        InputState phoneState = new InputState(phone, false, "pkg");
        assertTrue(phoneState.isPhoneField);
        assertTrue(phoneState.isNumericField);
        // A phone field is numeric and has suggestions off.
        assertFalse(phoneState.isSuggestionsEnabled);

        EditorInfo email = new EditorInfo();
        email.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        InputState emailState = new InputState(email, false, "pkg");
        assertTrue(emailState.isEmailField);
        // An email field also counts as a contact field, and is not treated as secure input.
        assertTrue(emailState.isContactField);
        assertFalse(emailState.isSecureInput);
    }
}
