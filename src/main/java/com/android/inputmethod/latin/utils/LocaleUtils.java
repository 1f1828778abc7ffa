package com.android.inputmethod.latin.utils;

import android.text.TextUtils;

import java.util.Locale;

/** Locale parsing and text direction. */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /** "en", "en_US" or "en-US" to a Locale; null or empty gives the root locale. */
    public static Locale toLocale(String localeString) {
        if (TextUtils.isEmpty(localeString)) return Locale.ROOT;
        String[] parts = localeString.split("[_-]", 3);
        if (parts.length == 1) return new Locale(parts[0]);
        if (parts.length == 2) return new Locale(parts[0], parts[1]);
        return new Locale(parts[0], parts[1], parts[2]);
    }

    public static Locale constructLocale(String localeString) {
        return toLocale(localeString);
    }

    public static boolean isRtl(Locale locale) {
        return locale != null && TextUtils.getLayoutDirectionFromLocale(locale) == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtlInput(Locale locale) {
        return isRtl(locale);
    }

    /** Whether text in this locale runs right to left. */
    public static boolean fromLocale(Locale locale) {
        return isRtl(locale);
    }

    /** Whether text in this language (a tag like "ur" or "ar_EG") runs right to left. */
    public static boolean fromLanguage(String language) {
        return isRtl(toLocale(language));
    }
}
