/*
 * Static keyboard-state queries and setup for the SDK. getStatus scans the enabled input methods
 * for one from the caller's own package and compares its id with the system default input method.
 * isKeyboardEnabled and isKeyboardSelected reduce that status to booleans, using the context of
 * BobbleApp.getInstance(). initialise creates a new BobbleApp and runs its onCreate with the
 * application context.
 */
package com.quadarix.bobbleime.sdk;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.analytics2.EventLogger2;

import java.util.List;

public class BobbleIMESDKBase {

    public static BobbleIMESDK.IMEInstallStatus getStatus(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> installedInputMethods = imm.getEnabledInputMethodList();
        // NONE is kept only when no enabled input method belongs to this package, which includes
        // an empty list.
        BobbleIMESDK.IMEInstallStatus status = BobbleIMESDK.IMEInstallStatus.NONE;

        for (InputMethodInfo info : installedInputMethods) {
            String packageName = info.getPackageName();

            if (packageName.compareTo(ctx.getPackageName()) == 0) {
                String imeString = info.getId();
                // A null default input method never equals the id, so that case gives ENABLED.
                String selectedIme = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

                if (imeString.equals(selectedIme)) {
                    status = BobbleIMESDK.IMEInstallStatus.SELECTED;
                } else {
                    status = BobbleIMESDK.IMEInstallStatus.ENABLED;
                }

                // Only the first enabled entry from this package is checked.
                break;
            }
        }

        return status;
    }

    public static void initialise(Context context) {
        BobbleApp bobbleApp = new BobbleApp();
        bobbleApp.onCreate(context.getApplicationContext());
    }

    public static boolean isKeyboardEnabled() {
        BobbleIMESDK.IMEInstallStatus keyboardState = getStatus(BobbleApp.getInstance().getApplicationContext());
        // A selected keyboard is also enabled, so both ENABLED and SELECTED return true.
        if(keyboardState == BobbleIMESDK.IMEInstallStatus.ENABLED || keyboardState == BobbleIMESDK.IMEInstallStatus.SELECTED){
            return true;
        }
        return false;
    }

    public static boolean isKeyboardSelected() {
        return getStatus(BobbleApp.getInstance().getApplicationContext()) == BobbleIMESDK.IMEInstallStatus.SELECTED;
    }

    /**
     * Logs an event through the keyboard's event logger, for use by the client app.
     *
     * @param category - Category of Event
     * @param action  - Sub-category or detailed classification of above category
     * @param label - Further detailed classification for above action
     * @param value - Further detailed classification for above label
     */
    public static void logEvent(String category, String action, String label, String value) {
        EventLogger2.getInstance().logEvent2(category, action, label, value);
    }
}
