/*
 * Singleton that returns one key string through a getter.
 */
package com.quadarix.bobbleapplite.costants;

public final class Constants {
    public static final Constants INSTANCE  = new Constants();

    private static final String FROM_SPLASH = "from_splash";

    private Constants() {
    }

    public final String getFROM_SPLASH() {
        return FROM_SPLASH;
    }

}
