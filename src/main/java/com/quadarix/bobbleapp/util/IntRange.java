/*
 * Holds a half-open int range: (2, 5) contains 2, 3 and 4 but not 5.
 */
package com.quadarix.bobbleapp.util;

public class IntRange {

    private int start;
    private int end;


    public IntRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public boolean contains(int point) {
        return point >= start && point < end;
    }
}
