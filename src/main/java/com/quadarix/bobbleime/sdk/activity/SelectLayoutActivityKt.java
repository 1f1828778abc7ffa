package com.quadarix.bobbleime.sdk.activity;

public final class SelectLayoutActivityKt {
    /**
     * The toggle listener enforces this minimum with a literal 1 rather than this constant.
     */
    public static final int MIN_NUMBER_OF_SELECTED_LAYOUT = 1;
}
