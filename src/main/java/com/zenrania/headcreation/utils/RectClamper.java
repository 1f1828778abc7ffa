/*
 * Pulls the edges of a RectF back inside a bitmap's bounds, in place; a null bitmap leaves the
 * rectangle unchanged.
 */
package com.zenrania.headcreation.utils;

import android.graphics.Bitmap;
import android.graphics.RectF;

public final class RectClamper {
    public static final void clampToBounds(Bitmap bitmap, RectF rectF) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (rectF.left < 0.0f) {
                rectF.left = 0.0f;
            }
            if (rectF.left > ((float) width)) {
                // An edge past the far side is not moved to that side. A left edge beyond the
                // width goes to (width - 20) / 2 in integer division, so width 101 gives 40.
                rectF.left = (float) ((width - 20) / 2);
            }
            if (rectF.top < 0.0f) {
                rectF.top = 0.0f;
            }
            if (rectF.top > ((float) height)) {
                rectF.top = (float) (height / 2);
            }
            // A right edge below 0 goes to width / 2 and a bottom edge below 0 goes to (height -
            // 20) / 2; opposite edges are not compared with each other.
            if (rectF.right < 0.0f) {
                rectF.right = (float) (width / 2);
            }
            if (rectF.right > ((float) width)) {
                rectF.right = (float) width;
            }
            if (rectF.bottom < 0.0f) {
                rectF.bottom = (float) ((height - 20) / 2);
            }
            if (rectF.bottom > ((float) height)) {
                rectF.bottom = (float) height;
            }
        }
    }
}
