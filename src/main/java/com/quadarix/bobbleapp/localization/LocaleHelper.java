/*
 * Builds Contexts whose resources use a chosen locale, and keeps that choice in the app's
 * preferences. wrapContext reads the stored language and passes it to applyLocale, which stores it
 * again and then calls createLocaleContext. While BobbleApp has no instance, reads fall back to
 * "en" and writes are skipped.
 */
package com.quadarix.bobbleapp.localization;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.android.inputmethod.latin.utils.LocaleUtils;
import com.quadarix.bobbleapp.BobbleApp;

import java.util.Locale;

public class LocaleHelper {

    public static Context wrapContext(Context context) {
        return applyLocale(context, getSavedLocale());
    }

    public static Context createLocaleContext(Context context, String locale) {
        Locale myLocale = LocaleUtils.constructLocale(locale);
        Resources resources = context.getResources();

        // A copy is edited so the Configuration held by the passed context's Resources stays
        // unchanged; only the returned context sees the new locale.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(myLocale);
        return context.createConfigurationContext(configuration);
    }

    public static Context applyLocale(Context context, String locale) {
        saveLocale(locale);
        return createLocaleContext(context, locale);
    }

    public static String getSavedLocale() {
        if (BobbleApp.getInstance() != null) {
            return BobbleApp.getInstance().getBobblePrefs().getInternationalizationLanguageSelected().get();
        } else {
            return "en";
        }
    }

    public static void saveLocale(String lang) {
        if (BobbleApp.getInstance() != null) {
            BobbleApp.getInstance().getBobblePrefs().getInternationalizationLanguageSelected().put(lang);
        }
    }
}
