/*
 * Scales a width by height area to fit a box while keeping its aspect ratio, then centres it and
 * returns its placement as a Rect in box coordinates. The area shrinks if a side overflows the box
 * and grows if neither side does.
 */
package com.zenrania.headcreation.utils;

import android.graphics.Rect;

public final class AspectFit {
    // Scales a width x height area into the box keeping its aspect ratio and centres it there.
    public static Rect fitRect(int width, int height, int boxWidth, int boxHeight) {
        int left;
        int top;
        double fitWidth;
        double fitHeight;
        double boxW = (double) boxWidth;
        double heightRatio = Double.POSITIVE_INFINITY;
        double widthRatio = boxW < ((double) width) ? boxW / ((double) width) : Double.POSITIVE_INFINITY;
        double boxH = (double) boxHeight;
        if (boxH < ((double) height)) {
            heightRatio = boxH / ((double) height);
        }
        // Neither side overflows, so the longer side is stretched to the box. If the other side
        // would then spill out, the scale is taken from that side instead; 100x200 in a 300x300
        // box becomes 150x300.
        if (widthRatio == Double.POSITIVE_INFINITY && heightRatio == Double.POSITIVE_INFINITY) {
            if (height > width) {
                fitHeight = boxH;
                fitWidth = fitHeight / ((double) height) * ((double) width);
                if (fitWidth > boxW) {
                    fitHeight = (boxW / ((double) width)) * ((double) height);
                    fitWidth = boxW;
                }
            } else {
                fitWidth = boxW;
                double scaledHeight = ((double) height) * (fitWidth / ((double) width));
                fitHeight = boxH;
                if (scaledHeight > fitHeight) {
                    fitWidth = (fitHeight / ((double) height)) * ((double) width);
                } else {
                    fitHeight = scaledHeight;
                }
            }
        } else if (widthRatio <= heightRatio) {
            // For 400x200 in a 200x200 box the width ratio of 0.5 beats infinity, giving 200x100.
            fitWidth = boxW;
            fitHeight = (fitWidth * ((double) height)) / ((double) width);
        } else {
            fitHeight = boxH;
            fitWidth = (fitHeight * ((double) width)) / ((double) height);
        }
        // That 200x100 result gets left 0 and top round(50) = 50, so Rect(0, 50, 200, 150).
        if (fitWidth == boxW) {
            left = 0;
            top = (int) Math.round((boxH - fitHeight) / 2.0d);
        } else if (fitHeight == boxH) {
            left = (int) Math.round((boxW - fitWidth) / 2.0d);
            top = 0;
        } else {
            left = (int) Math.round((boxW - fitWidth) / 2.0d);
            top = (int) Math.round((boxH - fitHeight) / 2.0d);
        }
        return new Rect(left, top, ((int) Math.ceil(fitWidth)) + left, ((int) Math.ceil(fitHeight)) + top);
    }
}
