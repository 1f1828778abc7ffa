/*
 * Picks one of two height helpers depending on whether KeyboardPrefs reports enabled, then asks it
 * for the column count in the current orientation for the selected height mode. Subclasses supply
 * the portrait and landscape counts. getItemSize gives a fixed item size in pixels.
 */
package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.content.res.Configuration;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.prefs.KeyboardPrefs;

public abstract class GridSizeHelper {
    public static int getColumnCount(Context ctx) {
        GridSizeHelper gridSizeHelper;
        if (KeyboardPrefs.getInstance().isEnabled()) {
            gridSizeHelper = KeyboardHeightCalculator.getInstance();
        } else {
            gridSizeHelper = KeyboardHeightProvider.getInstance();
        }

        String osKey = BobbleApp.getInstance().getBobblePrefs().getKeyboardSelectedHeightMode().get();

        // Any orientation other than landscape, including undefined, uses the portrait count.
        return Configuration.ORIENTATION_LANDSCAPE ==
                ctx.getResources().getConfiguration().orientation
                ? gridSizeHelper.getLandscapeColumns(ctx, osKey) : gridSizeHelper.getPortraitColumns(ctx, osKey);
    }


    public static int getItemSize(Context context) {
        if (KeyboardPrefs.getInstance().isEnabled()) {
            // Items are 41.27 dp when the keyboard pref is enabled and 46 dp otherwise, converted
            // to pixels for this context's density.
            return DisplayUtils.dpToPx(41.27f, context);
        }
        return DisplayUtils.dpToPx(46f, context);
    }

    public abstract int getPortraitColumns(Context ctx, String osKey);

    public abstract int getLandscapeColumns(Context ctx, String osKey);
}
