package com.quadarix.bobbleapp.util;

public final class AppConstants {
    public static String applicationId = "com.quadarix.bobbleapp";
    /**
     * The theme used until the user picks one (621, the built-in dark theme). BobbleKeyboard may
     * replace it with the server's default keyboard theme.
     */
    public static int defaultThemeId = 621;
}
