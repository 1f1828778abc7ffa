/*
 * On/off preference row, which the adapter shows as a switch.
 */
package com.android.inputmethod.keyboard.settings;

public class SwitchPreference extends PreferenceItem {

    /**
     * The adapter writes each toggle here, so the switch shows the new state when the row is bound
     * again.
     */
    public boolean checked;

    public SwitchPreference(SettingType type, int iconRes, String title, boolean checked) {
        super(type, iconRes, title);
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
