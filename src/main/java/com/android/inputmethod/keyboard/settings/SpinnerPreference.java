/*
 * Preference row holding a list of choices and the index of the selected one, shown in a spinner.
 */
package com.android.inputmethod.keyboard.settings;

public class SpinnerPreference extends PreferenceItem {

    public String[] entries;
    /**
     * Applied with setSelection on each bind; the adapter passes user picks to its listener but
     * does not write them here.
     */
    public int selectedIndex;

    public SpinnerPreference(SettingType type, int iconRes, String title, String[] entries, int selectedIndex) {
        super(type, iconRes, title);
        this.entries = entries;
        this.selectedIndex = selectedIndex;
    }

    public String[] getEntries() {
        return entries;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
