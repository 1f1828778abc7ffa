/*
 * Records, for each permission name, a boolean flag in the app's shared preferences, keyed by the
 * permission string. setShouldShowStatus sets the flag to true. neverAskAgainSelected compares the
 * flag with the activity's current rationale answer, so it gives a useful answer only after the
 * flag is set.
 */
package com.quadarix.bobbleapplite.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.quadarix.bobbleapplite.prefrences.AppPreferences;

public final class PermissionUtils {
    public static final PermissionUtils INSTANCE = new PermissionUtils();

    private PermissionUtils() {
    }

    private final boolean getRationaleDisplayStatus(String permission) {
        return AppPreferences.Companion.getInstance().getSharedPreferences().getBoolean(permission, false);
    }

    public final boolean neverAskAgainSelected(Activity activity, String permission) {
        // Returns true whenever the stored flag and the live answer differ. Example: stored true
        // and rationale now false gives true; stored false and rationale false gives false.
        return getRationaleDisplayStatus(permission) != activity.shouldShowRequestPermissionRationale(permission);
    }

    public final void setShouldShowStatus(String permission) {
        SharedPreferences.Editor editor = AppPreferences.Companion.getInstance().getSharedPreferences().edit();
        editor.putBoolean(permission, true);
        editor.apply();
    }
}
