package com.quadarix.bobbleime.sdk.activity;

public final class SelectLayoutActivityKt {
    /**
     * The toggle listener refuses to deselect a layout when only this many are selected.
     */
    public static final int MIN_NUMBER_OF_SELECTED_LAYOUT = 1;
}
