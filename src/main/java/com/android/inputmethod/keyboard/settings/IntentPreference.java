/*
 * Preference row that is opened by a tap, with a flag controlling its trailing arrow.
 */
package com.android.inputmethod.keyboard.settings;

public class IntentPreference extends PreferenceItem {

    /**
     * bindIntent shows the arrow view when this is true and hides it otherwise.
     */
    public boolean showArrow;

    public IntentPreference(SettingType type, int iconRes, String title, boolean showArrow) {
        super(type, iconRes, title);
        this.showArrow = showArrow;
    }

    public boolean isShowArrow() {
        return showArrow;
    }
}
