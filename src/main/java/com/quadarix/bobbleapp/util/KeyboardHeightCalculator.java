package com.quadarix.bobbleapp.util;

/**
 * Grid columns for the extended keyboard sizes; the item size already differs by mode
 * (GridSizeHelper.getItemSize), so the column rule is the same as KeyboardHeightProvider's.
 */
public class KeyboardHeightCalculator extends KeyboardHeightProvider {

    private static final KeyboardHeightCalculator INSTANCE = new KeyboardHeightCalculator();

    public static GridSizeHelper getInstance() {
        return INSTANCE;
    }
}
