/*
 * Keeps four parallel arrays that share one logical size: x, y, pointer id and time per touch
 * point. They grow together, so a given index always refers to the same point in all four. reset
 * and set change only the logical size and contents, never the array lengths.
 */
package com.android.inputmethod.indic;

import java.util.Arrays;

/** The touch points of a word being composed or swiped: x, y, pointer id and time per point. */
public class ComposingBuffer {
    private int size;
    private int[] xCoordinates;
    private int[] yCoordinates;
    private int[] pointerIds;
    private int[] times;

    /**
     * A negative capacity throws. A capacity of zero works, because the first write grows the
     * arrays.
     */
    public ComposingBuffer(int capacity) {
        xCoordinates = new int[capacity];
        yCoordinates = new int[capacity];
        pointerIds = new int[capacity];
        times = new int[capacity];
    }

    /** Writes a point at index, growing the buffer when needed; size becomes at least index + 1. */
    public void addPointAt(int index, int x, int y, int pointerId, int time) {
        // Grows before writing, so any non-negative index can be written.
        ensureCapacity(index + 1);
        xCoordinates[index] = x;
        yCoordinates[index] = y;
        pointerIds[index] = pointerId;
        times[index] = time;
        // Writing past the current size moves the size to index + 1. Slots skipped in between keep
        // whatever values they held before.
        if (index >= size) size = index + 1;
    }

    public void reset() {
        // The arrays stay allocated, and old values stay in them until they are overwritten.
        size = 0;
    }

    public void set(ComposingBuffer other) {
        // Copies only the other buffer's first size entries. Slots beyond that in this buffer are
        // left untouched.
        ensureCapacity(other.size);
        System.arraycopy(other.xCoordinates, 0, xCoordinates, 0, other.size);
        System.arraycopy(other.yCoordinates, 0, yCoordinates, 0, other.size);
        System.arraycopy(other.pointerIds, 0, pointerIds, 0, other.size);
        System.arraycopy(other.times, 0, times, 0, other.size);
        size = other.size;
    }

    public int getPointerSize() {
        return size;
    }

    public int getX(int index) {
        // Bounded by the array length, not by size, so indices at or past size read stale or zero
        // values.
        return xCoordinates[index];
    }

    public int getY(int index) {
        return yCoordinates[index];
    }

    private void ensureCapacity(int needed) {
        if (needed <= xCoordinates.length) return;
        // Grows to at least double the current length. Example: with 4 slots, writing index 9
        // needs 10, and max(10, 8) gives 10.
        int newLength = Math.max(needed, xCoordinates.length * 2);
        xCoordinates = Arrays.copyOf(xCoordinates, newLength);
        yCoordinates = Arrays.copyOf(yCoordinates, newLength);
        pointerIds = Arrays.copyOf(pointerIds, newLength);
        times = Arrays.copyOf(times, newLength);
    }
}
