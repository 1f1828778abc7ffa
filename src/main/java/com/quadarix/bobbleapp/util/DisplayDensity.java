/*
 * Maps the display's density scale factor from the given context to an Android density bucket
 * name, choosing the highest threshold the factor reaches.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayDensity {

    /**
     * Example: a factor of 2.75 fails the 4.0 and 3.0 tests and returns xhdpi.
     */
    public static String getDensityBucket(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final double density = metrics.density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

}
