/*
 * Logs one onboarding analytics event when the language selection is confirmed, carrying the
 * package name and the chosen layout ids as parameters.
 */
package com.quadarix.bobbleapp.onboarding;

import com.quadarix.bobbleapp.analytics2.EventLogger2;

import java.util.List;

public class OnboardingAnalytics {
    public static void logLanguageConfirm(String packageName, List<Long> layoutIds){
        EventLogger2.newEventBuilder()
                .setCategory("onboarding")
                .setAction("clicked_confirm_on_language_selection")
                .addParam("package", packageName)
                .addParam("layout_selected", layoutIds)
                .log();
    }
}
