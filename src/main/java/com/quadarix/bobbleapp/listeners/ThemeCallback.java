/*
 * Reports a selected Theme, and an applied Theme together with any ANError from its download.
 */
package com.quadarix.bobbleapp.listeners;

import com.androidnetworking.error.ANError;
import com.quadarix.bobbleapp.model.Theme;

public interface ThemeCallback {
    void onThemeSelected(Theme theme);
    void onThemeApplied(Theme theme, ANError downloadError);
}
