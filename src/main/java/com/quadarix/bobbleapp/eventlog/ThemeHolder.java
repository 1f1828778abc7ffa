package com.quadarix.bobbleapp.eventlog;

import com.quadarix.bobbleapp.model.Theme;

/**
 * Bus event carrying a theme that should take slot 1 of "my themes" on the theme screen.
 */
public class ThemeHolder {
    private final Theme theme;

    public ThemeHolder(Theme theme) {
        this.theme = theme;
    }

    public Theme getTheme() {
        return theme;
    }
}
