/*
 * Declares the app's typed settings: an onboarding flag, a home-screen view counter, a permission
 * pop-up counter and the chosen app locale. Each setting is a field object bound to the
 * preferences file named by PREF_NAME, which the application instance supplies. Callers obtain an
 * instance through getInstance, then call get, put, remove or incrementCount on the field they
 * need. Each field reads and writes its own key in the same file.
 */
package com.quadarix.bobbleapplite.prefrences;

import com.quadarix.bobbleapplite.RegionalBobbleApp;
import com.quadarix.bobbleapplite.locale.LocaleManger;
import com.quadarix.bobbleapplite.prefrences.prefhelper.BooleanPrefField;
import com.quadarix.bobbleapplite.prefrences.prefhelper.IntPrefField;
import com.quadarix.bobbleapplite.prefrences.prefhelper.SharedPreferencesHelper;
import com.quadarix.bobbleapplite.prefrences.prefhelper.StringPrefField;

public final class AppPreferences extends SharedPreferencesHelper {

    private static AppPreferences mInstance;

    public static final Companion Companion = new Companion();

    // Is user is onboarded.
    private final BooleanPrefField isUserOnboarded =
        new BooleanPrefField(getMSharedPreferences(), "IS_USER_ONBOARDED", false);

    /**
     * An unset counter reads as 0, so the first incrementCount stores 1.
     */
    private final IntPrefField homeScreenViewCount = new IntPrefField(getMSharedPreferences(), "HOME_SCREEN_VIEW_COUNT", 0);

    /**
     * Same counting rules as the home-screen counter, under its own key.
     */
    private final IntPrefField permissionPopUpDisplayCounter =
        new IntPrefField(getMSharedPreferences(), "PERMISSION_POP_UP_DISPLAY_COUNTER", 0);

    // Current Locale set by user in the app
    private final StringPrefField currentAppLocale = new StringPrefField(
        getMSharedPreferences(),
        "CURRENT_APP_LOCALE",
        LocaleManger.INSTANCE.getDefaultAppLocale()
    );

    /**
     * Field initializers run only after this super call returns, so the getMSharedPreferences
     * calls above see the helper already built with this file. The application instance must exist
     * before this constructor runs.
     */
    public AppPreferences() {
        super(RegionalBobbleApp.Companion.getMInstance().getPreferenceByName(AppPreferencesKt.PREF_NAME));
    }

    public final StringPrefField getCurrentAppLocale() {
        return currentAppLocale;
    }

    public final IntPrefField getHomeScreenViewCount() {
        return homeScreenViewCount;
    }

    public final IntPrefField getPermissionPopUpDisplayCounter() {
        return permissionPopUpDisplayCounter;
    }

    public final BooleanPrefField isUserOnboarded() {
        return isUserOnboarded;
    }

    /**
     * Static shortcut to the companion, so Java callers need not write Companion.
     */
    public static AppPreferences getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {
        private Companion() {}

        // Returns the stored instance, or a new one when none is stored
        public final AppPreferences getInstance() {
            AppPreferences preferences = AppPreferences.mInstance;
            return preferences == null ? new AppPreferences() : preferences;
        }
    }
}
