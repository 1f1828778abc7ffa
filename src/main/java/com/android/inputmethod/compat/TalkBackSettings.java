package com.android.inputmethod.compat;

/** Secure-setting names TalkBack reads. */
public final class TalkBackSettings {
    /** Settings.Secure key: whether passwords are spoken aloud. */
    public static final String SPEAK_PASSWORD_SETTING = "speak_password";

    private TalkBackSettings() {
    }
}
