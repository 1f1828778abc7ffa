/*
 * Converts between dp and pixels using the context's display metrics, and loads vector drawables
 * through the compat loader.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public final class DisplayUtils {

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 10 dp at density
     * 2.625 gives 26.25 + 0.5 = 26.75, so 26.
     */
    public static int dpToPx(float f, Context context) {
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Divides by densityDpi / 160 and does not round. For example, 42 px at 420 dpi gives 42 /
     * 2.625 = 16.0 dp.
     */
    public static float pxToDp(float f, Context context) {
        return f / (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f);
    }

    public static Drawable getDrawable(Context context, int i, Resources.Theme theme) {
        return VectorDrawableCompat.create(context.getResources(), i, theme);
    }
}
