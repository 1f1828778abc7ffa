/*
 * Holds fixed lookup arrays for the app: two language codes, an empty Long array and three pack
 * type names.
 */
package com.quadarix.bobbleapp;

/**
 * Constant Variables used in App
 */
@SuppressWarnings("unused")
public final class AppConstants {

    public static final String[] languageCodes = new String[]{"ta_IN", "en"};
    public static final Long[] emptyLongArray = new Long[]{};
    public static final String[] packTypes = new String[]{"stickerPack", "gifPack", "keyboardTheme"};

}
