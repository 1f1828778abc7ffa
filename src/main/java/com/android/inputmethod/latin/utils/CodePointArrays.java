package com.android.inputmethod.latin.utils;

/** Key coordinates packed in one array: x0, y0, x1, y1, ... */
public final class CodePointArrays {
    private CodePointArrays() {
    }

    public static int[] createCoordinateArray(int count, int x, int y) {
        int[] coordinates = new int[count * 2];
        for (int i = 0; i < count; i++) {
            coordinates[2 * i] = x;
            coordinates[2 * i + 1] = y;
        }
        return coordinates;
    }

    public static int xAt(int[] coordinates, int index) {
        return coordinates[2 * index];
    }

    public static int yAt(int[] coordinates, int index) {
        return coordinates[2 * index + 1];
    }
}
