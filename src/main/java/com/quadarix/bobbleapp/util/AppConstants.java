package com.quadarix.bobbleapp.util;

public final class AppConstants {
    public static String applicationId = "com.quadarix.bobbleapp";
    /**
     * This value is separate from the codes in AppUtils, so changing it does not change them.
     */
    public static int versionNumber = 621;
}
