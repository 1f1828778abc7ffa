package com.quadarix.bobbleapp.model;

/**
 * Key settings a theme may impose. A null value means the theme leaves the user's setting alone.
 */
public class Settings {
    private Boolean keyboardKeySound;
    private Boolean keyboardKeyPopup;
    private Boolean keyboardKeyBorder;

    public Boolean getKeyboardKeySound() {
        return keyboardKeySound;
    }

    public Boolean getKeyboardKeyPopup() {
        return keyboardKeyPopup;
    }

    public Boolean getKeyboardKeyBorder() {
        return keyboardKeyBorder;
    }
}
