/*
 * Base activity that picks a locale before attaching the base context: the app's saved locale
 * while the app is in the foreground, otherwise the current keyboard layout's language locale. A
 * non-null locale that starts with none of AppConstants.languageCodes falls back to
 * LocaleHelper.wrapContext; any other value, null included, goes to
 * LocaleHelper.createLocaleContext.
 */
package com.quadarix.bobbleapp.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapp.AppConstants;
import com.quadarix.bobbleapp.languages.ActiveLanguages;
import com.quadarix.bobbleapp.localization.LocaleHelper;
import com.quadarix.bobbleapp.prefs.AppPrefs;
import com.quadarix.bobbleime.sdk.BobbleIMESDK;

public abstract class BobbleKeyboardBaseActivity extends AppCompatActivity {

    private boolean hasStringsFor(String locale) {
        for (String lang : AppConstants.languageCodes) {
            if (locale.startsWith(lang)) return true;
        }
        return false;
    }

    @Override
    public void attachBaseContext(Context base) {
        String locale;
        if (BobbleIMESDK.IS_APP_IN_FOREGROUND) {
            locale = AppPrefs.getInstance().getLocale();
        } else {
            locale = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale();
        }
        if (locale != null && !hasStringsFor(locale)) {
            super.attachBaseContext(LocaleHelper.wrapContext(base));
        } else {
            super.attachBaseContext(LocaleHelper.createLocaleContext(base, locale));
        }
    }
}
