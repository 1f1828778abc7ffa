/*
 * Decides, from the screen orientation and counters kept in CustomisationPrefs, whether a prompt
 * is shown; KeyboardController state is refreshed first, and in landscape the answer is always
 * false.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.content.res.Configuration;

import com.android.inputmethod.keyboard.KeyboardController;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.CustomisationPrefs;

public class PromptHelper {

    public static boolean shouldShowPrompt() {
        Context context = BobbleApp.getInstance().getApplicationContext();
        KeyboardController.getInstance().refreshState();
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }

        CustomisationPrefs customisationPrefs = CustomisationPrefs.getInstance();
        int customisationButtonInteractCount = customisationPrefs.getCustomisationShownCount();
        customisationPrefs.getIntervalSessionCount();
        // The return statement uses the total read before this reset.
        boolean iconNotUsedOverLimit = customisationPrefs.getIconNotUsedTotal() > 100;
        // A total above 100 forces a true result on its own, whatever the other counters say.
        if (iconNotUsedOverLimit) {
            customisationPrefs.resetIconNotUsedCount();
        }
        // Three ways to true: fewer than 3 interactions with no tutorial shown; zero or at least 4
        // interactions with fewer than 2 tutorials and customisation unused; or the icon total
        // rule. With exactly 3 interactions only the icon rule can succeed.
        return (customisationButtonInteractCount < 3
                && customisationPrefs.getTutorialShownCount() == 0) ||
                ((customisationButtonInteractCount == 0 || customisationButtonInteractCount >= 4)
                        && customisationPrefs.getTutorialShownCount() < 2 && !customisationPrefs.isCustomisationUsed())
                || iconNotUsedOverLimit;
    }
}
