/*
 * Names each icon kind the top-bar strips hold; resource string arrays are parsed into these
 * values, and clicks switch on them.
 */
package com.quadarix.bobbleapp.topbar;

public enum  IconType {
    SETTINGS,
    VOICE,
    THEME,
    CAMPAIGN,
    CLIPBOARD,
    FONT,
    STICKERS,
    GIFS,
    SECURE_VIEW,
    BRAND,
    JOKES,
    SHAYARIS,
    SHORTCUTS,
    LANGUAGE_SWITCH,
    QUOTES,
    EMOJIS,
    CUSTOMISE,
    SEE_MORE,
    DUMMY,
    MORE,
    BACK_BUTTON
}
