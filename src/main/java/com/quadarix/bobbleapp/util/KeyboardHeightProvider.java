package com.quadarix.bobbleapp.util;

import android.content.Context;

/**
 * Grid columns for the classic keyboard sizes: as many grid items (GridSizeHelper.getItemSize)
 * as fit across the current screen width, at least one.
 */
public class KeyboardHeightProvider extends GridSizeHelper {

    private static final KeyboardHeightProvider INSTANCE = new KeyboardHeightProvider();

    public static GridSizeHelper getInstance() {
        return INSTANCE;
    }

    @Override
    public int getPortraitColumns(Context ctx, String osKey) {
        return Math.max(1, ctx.getResources().getDisplayMetrics().widthPixels / getItemSize(ctx));
    }

    @Override
    public int getLandscapeColumns(Context ctx, String osKey) {
        return Math.max(1, ctx.getResources().getDisplayMetrics().widthPixels / getItemSize(ctx));
    }
}
