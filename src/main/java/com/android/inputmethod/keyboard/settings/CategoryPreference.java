/*
 * Preference row with no fields of its own, shown as a section heading.
 */
package com.android.inputmethod.keyboard.settings;

public class CategoryPreference extends PreferenceItem {
    public CategoryPreference(SettingType type, int iconRes, String title) {
        super(type, iconRes, title);
    }
}
