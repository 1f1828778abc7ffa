/*
 * Turns android.media.FaceDetector detections into crop boxes on a bitmap and cuts the bitmap to
 * them. getFaceRect, cropFace and findLargestFaceRect build their boxes through computeFaceRect.
 * That method spans multiples of the eye distance around the eye midpoint, optionally balances the
 * vertical margins with extendBottomTop, and clamps the result with RectClamper.
 * findLargestFaceRect picks one detection by the share of the image its box covers, and isSameFace
 * compares two boxes by how far apart their centres are.
 */
package com.zenrania.headcreation.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

import com.zenrania.headcreation.exception2.FaceNotFoundException;

import java.util.Objects;

public final class FaceCropper {
    private static final String CLASS_NAME = FaceCropper.class.getCanonicalName();
    public static final FaceCropper INSTANCE = new FaceCropper();

    private FaceCropper() {
    }

    /**
     * Detection positions and eye distance are divided by scaleFactor to map them onto this
     * bitmap, and vertical margins are not balanced. An empty array throws FaceNotFoundException.
     */
    public static final RectF findLargestFaceRect(Bitmap bitmap, FaceDetector.Face[] faces, float scaleFactor) throws FaceNotFoundException {
        RectF largestRect = null;
        if (faces.length == 0) {
            throw new FaceNotFoundException();
        }
        RectF imageRect = new RectF(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight());
        int largestPercent = -1;
        for (FaceDetector.Face face : faces) {
            RectF computeFaceRect = INSTANCE.computeFaceRect(bitmap, face, false, scaleFactor);
            int overlapPercent = INSTANCE.overlapPercent(imageRect, computeFaceRect);
            // The comparison is strict, so on a tie the earlier face wins. If every box rounds
            // down to 0%, the first face is picked.
            if (overlapPercent > largestPercent) {
                largestRect = computeFaceRect;
                largestPercent = overlapPercent;
            }
        }
        Objects.requireNonNull(largestRect);
        return largestRect;
    }

    /**
     * Gives the face box's area as a percentage of the image area, truncated to an int; positions
     * are not compared. A 100x100 box on a 400x400 image gives 6.25, so 6.
     */
    public static int overlapPercent(RectF imageRect, RectF faceRect) {
        return (int) ((100.0f * ((faceRect.right - faceRect.left) * (faceRect.bottom - faceRect.top))) / ((imageRect.right - imageRect.left) * (imageRect.bottom - imageRect.top)));
    }

    // When one vertical margin is within 10% of the image height, the other margin is shrunk to match it.
    private static void extendBottomTop(RectF imageRect, RectF faceRect) {
        float newTop;
        float newBottom;
        float imageHeight = imageRect.bottom - imageRect.top;
        float imageBottom = imageRect.bottom;
        float faceBottom = faceRect.bottom;
        float bottomGap = imageBottom - faceBottom;
        float faceTop = faceRect.top;
        float topGap = faceTop - imageRect.top;
        float bottomGapPercent = (bottomGap / imageHeight) * 100.0f;
        float topGapPercent = (topGap / imageHeight) * 100.0f;
        // The bottom gap is checked first, so when both gaps are within 10% only the top moves.
        // With image height 1000 and a face spanning 300 to 950, the 50 px bottom gap is 5%, so
        // the top moves up to 50.
        if (((double) bottomGapPercent) <= 10.0d) {
            newTop = imageRect.top + bottomGap;
            newBottom = faceBottom;
        } else {
            if (((double) topGapPercent) <= 10.0d) {
                newBottom = imageBottom - topGap;
            } else {
                newBottom = faceBottom;
            }
            newTop = faceTop;
        }
        // Edges only move outward: a new value replaces the old one only when it lies further out.
        if (newBottom > faceBottom) {
            faceRect.bottom = newBottom;
        }
        if (newTop < faceTop) {
            faceRect.top = newTop;
        }
    }

    /**
     * Returns the box that cropFace cuts, for a detection made on this bitmap at full scale.
     */
    public static RectF getFaceRect(Bitmap bitmap, FaceDetector.Face face) {
        return INSTANCE.computeFaceRect(bitmap, face, true, 1.0f);
    }

    /**
     * The tolerance comes from the first box only, so swapping the arguments can change the
     * answer. For a first box 100 wide, centres up to 20 px apart horizontally pass.
     */
    public static boolean isSameFace(RectF first, RectF second) {
        float maxDistanceX = 0.2f * (first.right - first.left);
        float maxDistanceY = 0.2f * (first.bottom - first.top);
        float abs = Math.abs(first.centerX() - second.centerX());
        float abs2 = Math.abs(first.centerY() - second.centerY());
        return abs <= maxDistanceX && abs2 <= maxDistanceY;
    }

    // Builds a crop box around the face from multiples of the eye distance.
    private static RectF computeFaceRect(Bitmap bitmap, FaceDetector.Face face, boolean balanceMargins, float scaleFactor) {
        RectF faceRect = new RectF();
        PointF pointF = new PointF();
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Fitting the bitmap into a box of its own size yields Rect(0, 0, width, height), so the
        // offsets added below are 0 and the width and height ratios are 1.
        Rect fitRect = AspectFit.fitRect(width, height, width, height);
        float eyesDistance = (face.eyesDistance() / scaleFactor) * (((float) width) / ((float) bitmap.getWidth()));
        face.getMidPoint(pointF);
        pointF.x /= scaleFactor;
        pointF.y /= scaleFactor;
        pointF.x *= ((float) width) / ((float) bitmap.getWidth());
        pointF.y *= ((float) height) / ((float) bitmap.getHeight());
        // Shifts the centre down by a tenth of the eye distance, since y grows downward in bitmap
        // coordinates.
        pointF.y = pointF.y + ((float) (((double) eyesDistance) / 10.0d));
        float centerX = pointF.x;
        float centerY = pointF.y;
        float fitWidth = (float) (fitRect.right - fitRect.left);
        float fitHeight = (float) (fitRect.bottom - fitRect.top);
        // Each side uses its larger multiple of the eye distance unless that would pass the image
        // edge, in which case it uses the smaller one: 2.1 or 1.9 left and right, 2.5 or 2.2
        // above, 2.8 or 2.3 below. With eye distance 100 and centre (500, 400) in a 1000x1000
        // image, the box is 290, 150, 710, 680.
        float rightFactor = !(2.1f < (-centerX) / eyesDistance) && !(2.1f > (fitWidth - centerX) / eyesDistance) ? 2.1f : 1.9f;
        float topFactor = 2.5f < (centerY - fitHeight) / eyesDistance || 2.5f > centerY / eyesDistance ? 2.2f : 2.5f;
        float bottomFactor = 2.8f < (-centerY) / eyesDistance || 2.8f > (fitHeight - centerY) / eyesDistance ? 2.3f : 2.8f;
        float leftFactor = !(2.1f < (centerX - fitWidth) / eyesDistance) && !(2.1f > centerX / eyesDistance) ? 2.1f : 1.9f;
        faceRect.left = centerX - (leftFactor * eyesDistance);
        faceRect.top = centerY - (topFactor * eyesDistance);
        faceRect.right = (rightFactor * eyesDistance) + centerX;
        faceRect.bottom = (eyesDistance * bottomFactor) + centerY;
        faceRect.left = (faceRect.left * 1.0f) + fitRect.left;
        faceRect.top = (faceRect.top * 1.0f) + fitRect.top;
        faceRect.right = (faceRect.right * 1.0f) + fitRect.left;
        faceRect.bottom = (faceRect.bottom * 1.0f) + fitRect.top;
        if (faceRect.left > faceRect.right || faceRect.top > faceRect.bottom) {
            faceRect.left = (float) ((centerX - (1.9d * ((double) eyesDistance))) + fitRect.left);
            faceRect.top = (float) ((centerY - (2.2d * ((double) eyesDistance))) + fitRect.top);
            faceRect.right = (float) ((centerX + (1.9d * ((double) eyesDistance))) + fitRect.left);
            faceRect.bottom = (float) (centerY + (2.3d * ((double) eyesDistance)) + fitRect.top);
        }
        // getFaceRect and cropFace pass true, while findLargestFaceRect passes false.
        if (balanceMargins) {
            extendBottomTop(new RectF(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight()), faceRect);
        }
        RectClamper.clampToBounds(bitmap, faceRect);
        return faceRect;
    }

    /**
     * The int casts truncate the box, and Bitmap.createBitmap throws IllegalArgumentException if
     * the box is empty or runs past the bitmap.
     */
    public static Bitmap cropFace(Bitmap bitmap, FaceDetector.Face face) {
        RectF computeFaceRect = INSTANCE.computeFaceRect(bitmap, face, true, 1.0f);
        Bitmap createBitmap = Bitmap.createBitmap(
                bitmap, (int) computeFaceRect.left, (int) computeFaceRect.top,
                (int) (computeFaceRect.right - computeFaceRect.left),
                (int) (computeFaceRect.bottom - computeFaceRect.top)
        );
        return createBitmap;
    }
}
