package com.quadarix.bobbleapp.util;

/** Colour helpers for the keyboard's themed views. */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** The overlay colour laid over the base colour by its alpha (source-over). */
    public static int blendColors(int base, int overlay) {
        return androidx.core.graphics.ColorUtils.compositeColors(overlay, base);
    }
}
