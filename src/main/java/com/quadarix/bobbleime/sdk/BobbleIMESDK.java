package com.quadarix.bobbleime.sdk;

import com.quadarix.bobbleapp.onboarding.LanguageSwitcher;
import com.quadarix.bobbleapp.prefs.AppPrefs;

/**
 * Entry point of the keyboard SDK.
 *
 */
public class BobbleIMESDK extends BobbleIMESDKBase {

    /**
     * Whether the host app is in the foreground.
     */
    public static boolean IS_APP_IN_FOREGROUND = false;

    /**
     * Sets language to the keyboard in use.
     *
     * Selects the keyboard to be set according to the language provided.
     *
     * @param language language of the keyboard to set
     */
    public static void setKeyboardLanguage(String language) {
        // Delegates entirely to LanguageSwitcher; no check on the language is made here.
        LanguageSwitcher.changeLanguage(language);
    }

    /**
     * Sets App Locale.
     *
     * Selects the App locale to be set according to the locale provided.
     *
     * @param languageCode The language code to set.
     */
    public static void setLanguageLocaleForApp(String languageCode) {
        // Only stores the code in AppPrefs; nothing here applies it to screens already showing.
        AppPrefs.getInstance().setLocale(languageCode);
    }

    /**
     * Returns Link for your Privacy Policy Page.
     *
     * @return Link of you Privacy policy page as string format
     */
    public static String getPrivacyPolicyLink() {
        return "https://app-site.example/mobile/privacy-policy";
    }

    /**
     * Returns Link for your Terms Of Use Page.
     *
     * @return Link of you Terms Of Use page as string format
     */
    public static String getTermsOfUseLink() {
        return "https://app-site.example/mobile/terms";
    }


    /**
     * Represents keyboard status.
     * ENABLED ->When keyboard enabled. SELECTED -> When keyboard selected. NONE -> When none are found.
     *
     */
    public enum IMEInstallStatus {
        /**
         * Declaration order is ENABLED, NONE, SELECTED, so ordinals do not rank the states;
         * compare by name.
         */
        ENABLED, NONE, SELECTED
    }
}
