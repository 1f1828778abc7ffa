/*
 * Base data for one settings row: the setting it stands for, an icon resource and a title. The
 * category, intent, spinner and switch subclasses add their own state, and the adapter picks a row
 * layout from the subclass.
 */
package com.android.inputmethod.keyboard.settings;

public class PreferenceItem {
    
    public SettingType type;
    public String title;
    public int iconRes;

    public PreferenceItem(SettingType type, int iconRes, String title) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
    }

    public SettingType getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Names the setting a row controls; in the adapter, only SETTING_VIBRATION changes how a row
     * is bound.
     */
    public enum SettingType {
        CATEGORY_GENERAL,
        SETTING_LANGUAGES,
        SETTING_THEME,
        CUSTOMISE_TOPBAR,

        CATEGORY_KEYBOARD,
        SETTING_AUTO_CORRECT,
        SETTING_HEIGHT,
        SETTING_VIBRATION,
        SETTINGS_DRIVING,
        SETTING_KEY_POPUP,
        SETTING_KEY_BORDER,
        SETTING_TOP_KEYS,
        SETTING_SOUND,
        SETTING_EMOJI_NUMBER_ROW,
        SETTING_POP_TEXT,

        SETTING_ADDITIONAL_SETTINGS,
        SETTING_SHARING_SETTINGS,

        CATEGORY_HELP_AND_SUPPORT,
        SETTING_PROVIDE_FEEDBACK,
        SETTING_TELL_A_FRIEND
    }

}
